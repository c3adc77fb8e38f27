/*
 * Reports whether the device's API level is Lollipop or later.
 */
package si.evlarix.filemanager;

import android.os.Build;

public class AndroidVersion {
	
	public static boolean isAtLeastLollipop(){
		return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	
}
