/*
 * Binder returned by PdfMergeService; merge forwards the output path, input files and listener to
 * mergePdfs.
 */
package si.evlarix.myscans.services;

import android.os.Binder;

public class MergeBinder extends Binder {
	final PdfMergeService service;

	public MergeBinder(PdfMergeService service) {
		this.service = service;
	}

	public void merge(String output, String[] imports, MergeListener listener) {
		this.service.mergePdfs(output, imports, listener);
	}
}
