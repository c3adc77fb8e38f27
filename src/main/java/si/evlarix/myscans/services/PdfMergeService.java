/*
 * Bound service that runs PDF merges: the binder it returns forwards each request to mergePdfs,
 * which starts a new MergeTask. Global.a is called with the service in onCreate, before any bind.
 */
package si.evlarix.myscans.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.radaee.pdf.Global;

public class PdfMergeService extends Service {
	private MergeBinder binder;

	public PdfMergeService() {
		binder =  new MergeBinder(this);
	}

	public void onCreate() {
		super.onCreate();
		Global.a(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}


	public void mergePdfs(String output, String[] imports, MergeListener listener) {
		MergeTask mergeTask = new MergeTask(this, output, listener);
		mergeTask.execute(new String[][]{imports});
	}

}
