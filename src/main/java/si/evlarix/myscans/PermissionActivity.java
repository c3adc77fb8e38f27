/*
 * Maps small integer codes to Android permissions, requests whichever are not yet granted, and
 * runs a granted or denied callback. requestPermissionsOrRun keeps the callbacks in fields and
 * passes the first code as the request code; onRequestPermissionsResult later reads those fields,
 * so only the callbacks of the latest request that needed a prompt are kept.
 */
package si.evlarix.myscans;

import android.Manifest;
import android.content.pm.PackageManager;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class PermissionActivity extends AppCompatActivity {

    private static final String TAG = PermissionActivity.class.getSimpleName();

    private Runnable grantedAction;
    private Runnable deniedAction;

    protected void requestCameraPermission(Runnable granted, Runnable denied) {
        // Code 104 is the one permissionForCode maps to CAMERA.
        requestPermissionsOrRun(new int[] {104},granted,denied);
    }

    protected void requestPermissionsOrRun(int[] requestPermissions, final Runnable granted, final Runnable denied) {
        // Codes with no mapping are dropped. If nothing needs requesting, including when every
        // code is unknown, granted runs at once on the calling thread and denied is not called.
        // Otherwise one system request covers all missing permissions.
        ArrayList<String> permissions = new ArrayList<>();
        for (int request : requestPermissions) {
            String permission = permissionForCode(request);
            if (permission != null) permissions.add(permission);
        }
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
                grantedAction = granted;
                deniedAction = denied;
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,permission)) {
                    // no rationale is shown

                }
            }
        }
        if (permissionsToRequest.isEmpty()) {
            granted.run();
        } else {
            String[] permissionsToRequestArr = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            ActivityCompat.requestPermissions(this, permissionsToRequestArr, requestPermissions[0]);
        }
    }

    @Nullable
    private String permissionForCode(int request) {
        // Returns null for any code outside 101 to 107.
        String permission = null;
        switch (request) {
            case 103:
                permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            case 107:
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case 102:
                permission = Manifest.permission.BLUETOOTH;
                break;
            case 101:
                permission = Manifest.permission.BLUETOOTH_ADMIN;
                break;
            case 104:
                permission = Manifest.permission.CAMERA;
                break;
            case 105:
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case 106:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
        }
        return permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResult) {
        // Granted only when at least one result came back and every result is PERMISSION_GRANTED;
        // an empty result, as when the request is interrupted, counts as denied.
        boolean granted = (grantResult != null) && (grantResult.length > 0);
        if (grantResult != null) {
            for (int result : grantResult) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        boolean grantAction = granted;
        // Only request codes 101 to 107 run a callback; any other code is ignored.
        switch (requestCode) {
            case 103:
            case 107:
            case 102:
            case 101:
            case 104:
            case 105:
            case 106:
                if (grantAction) {
                    if (grantedAction != null) grantedAction.run();
                } else {
                    if (deniedAction != null) deniedAction.run();
                }
                break;
        }
    }
}
