/*
 * Merges a list of PDF files into one output document on a background thread and reports the
 * output path to a MergeListener on the UI thread. Inputs that cannot be imported are skipped, and
 * pages are appended in input order.
 */
package si.evlarix.myscans.services;

import android.os.AsyncTask;

import com.radaee.pdf.Document;

import si.evlarix.myscans.imaging.AppFlags;

class MergeTask extends AsyncTask<String[], Void, String> {
	final PdfMergeService service;
	private String outputPath;
	private MergeListener listener;

	@Override
	protected String doInBackground(String[]... params) {
		return mergeDocuments(params);
	}
	@Override
	protected void onPostExecute(String result) {
		notifyDone(result);
	}


	MergeTask(PdfMergeService service, String output, MergeListener listener) {
		this.service = service;
		this.outputPath = output;
		this.listener = listener;

	}

	protected String mergeDocuments(String[]... params) {
		String[] urls = params[0];
		// Random suffix from _0 to _999, appended to the output path to form docName.
		String newName = "_" + (int) (Math.random() * 1000);
		String docName =  this.outputPath + newName;
		Document doc = new Document();

		doc.a(this.outputPath);
		doc.b(docName);
		int totalDocPages = 0;
		int currentNumberOfPages = 0;
		for (int i = 0; i < urls.length; i++) {
			String importURL = urls[i];
			Document docImport = new Document();
			docImport.a(importURL, null);
			com.radaee.pdf.c import_data = doc.a(docImport);
			if (import_data == null) {
				if(AppFlags.debugFlag)
				System.out.println("Can import document from file: " + importURL);
				continue;
			}
			int page_count = docImport.d();
			totalDocPages = totalDocPages + page_count;
			for (int p = 0; p < page_count; p++)
				if (doc.a(import_data, p, currentNumberOfPages))
				{
					currentNumberOfPages++;
				}
			if(AppFlags.debugFlag)
			System.out.println("Pages in import: " + docImport.d() + " added pages: " + page_count + " merged pages: " + currentNumberOfPages+ " from doc: " + importURL);
			import_data.a();
			docImport.c();
		}
		doc.f();
		doc.c();
		return outputPath;
	}

	protected void notifyDone(String result) {
		// The result parameter is ignored; the stored output path is reported instead.
		if (listener != null)
			listener.onMerged(outputPath);
	}
}
