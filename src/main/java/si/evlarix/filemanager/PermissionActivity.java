/*
 * Activity base that lets subclasses request runtime permissions by numeric code and continue
 * through callbacks. requestPermissionsForCodes maps codes to permission names and checks each
 * one. If any is missing, it stores the granted and denied runnables in fields and asks the
 * system. onRequestPermissionsResult later runs one of the stored runnables. If everything is
 * already granted, the granted runnable runs at once and no request is made. Only one pair of
 * callbacks is held, so a second request before the first result replaces the earlier pair.
 */
package si.evlarix.filemanager;

import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionActivity extends androidx.appcompat.app.AppCompatActivity{

	private static final String TAG = PermissionActivity.class.getSimpleName();
	private Runnable grantedCallback;
	private Runnable deniedCallback;

	/**
	 * True only when both external storage read and write are granted.
	 */
	protected boolean hasStoragePermissions() {
		int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return readPermission == PackageManager.PERMISSION_GRANTED &&
				writePermission == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Requests external storage read and write through codes 105 and 106.
	 */
	protected void requestPermissionsThen(Runnable granted, Runnable denied){
		requestPermissionsForCodes(new int[]{
				105,
				106
		}, granted, denied);
	}

	/**
	 * Codes with no mapped name are dropped by the null check. Callbacks are stored only when some
	 * permission is missing. For example, codes {105,106} with read granted and write not granted
	 * sends a request for write alone. The first code is sent as the request code, so it must be
	 * one that onRequestPermissionsResult recognises.
	 */
	protected void requestPermissionsForCodes(int[] codes, Runnable granted, Runnable denied){
		// Create list of permission names
		ArrayList<String> permissionNames = new ArrayList<String>();
		for(int code : codes){
			String permissionName = permissionNameForCode(code);
			if(permissionName != null){
				permissionNames.add(permissionName);
			}
		}

		// Check if all permissions are granted
		ArrayList<String> ungrantedPermissionNames = new ArrayList<String>();
		for(String permissionName : permissionNames){
			int permission = ContextCompat.checkSelfPermission(this, permissionName);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				ungrantedPermissionNames.add(permissionName);
				grantedCallback = granted;
				deniedCallback = denied;
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
				}
			}
		}

		// Permissions granted already
		if(ungrantedPermissionNames.isEmpty()){
			granted.run();
		}
		else{
			ActivityCompat.requestPermissions(this,
					ungrantedPermissionNames.toArray(new String[ungrantedPermissionNames.size()]),
					codes[0]
			);
		}
	}

	/**
	 * Maps codes 101 to 107 to permission names; any other code yields null.
	 */
	private String permissionNameForCode(int code){
		switch (code) {
		case 105:
			return Manifest.permission.READ_EXTERNAL_STORAGE;
		case 106:
			return Manifest.permission.WRITE_EXTERNAL_STORAGE;
		case 104:
			return Manifest.permission.CAMERA;
		case 107:
			return Manifest.permission.ACCESS_FINE_LOCATION;
		case 103:
			return Manifest.permission.ACCESS_COARSE_LOCATION;
		case 102:
			return Manifest.permission.BLUETOOTH;
		case 101:
			return Manifest.permission.BLUETOOTH_ADMIN;
		}
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// granted is true only if at least one result came back and every result is granted; a
		// null or empty result array counts as denied.
		boolean granted = false;
		if (grantResults != null && grantResults.length > 0){
			granted = true;
			for(int grantResult : grantResults){
				if(grantResult != PackageManager.PERMISSION_GRANTED){
					granted = false;
				}
			}
		}

		// Only request codes 101 to 107 reach the stored callbacks; any other request code runs
		// neither.
		switch (requestCode) {
		case 105:
		case 106:
		case 104:
		case 107:
		case 103:
		case 102:
		case 101: {
			if(granted){
				// Permission was granted
				if(grantedCallback != null){
					grantedCallback.run();
				}
			}
			else{
				// Permission denied
				if(deniedCallback != null){
					deniedCallback.run();
				}
			}
			return;
		}
		}
	}
}
