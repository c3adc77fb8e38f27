/*
 * On process start, passes fixed settings to Settings2, runs the PDF library call, then keeps the
 * application context in a static field.
 */
package si.evlarix.myscanscommon;

import android.content.Context;

import com.radaee.pdf.Global;

import si.evlarix.filemanager.model.Settings2;
import si.evlarix.myscans.GlobalCache;

public class MyScansApplication extends GlobalCache {

	/**
	 * Null until onCreate runs; it then holds the application context, not an activity.
	 */
	public static Context appContext;
	@Override
	public void onCreate() {
		super.onCreate();

        Settings2.setExtension(this, AppConstants.PDF_EXTENSION);
        Settings2.setRootDir(this, AppConstants.ROOT_DIR);
        Settings2.setMergeSettings(this, true);
        // The home screen draws document thumbnails before any editor starts.
        Global.a(this);

        appContext = this.getApplicationContext();

	}
}
