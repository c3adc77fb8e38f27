/*
 * Downloads one zip from the address given to the constructor into download.zip in the target
 * directory, then extracts it there with ZipExtractor. Progress reaches the listener through
 * AsyncTask's publishProgress, so onProgress runs on the UI thread, while onComplete and onError
 * are called directly from the background work. Failures are reported to the listener as a status
 * code instead of being thrown.
 */
package si.evlarix.myscans.ocr;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ZipDownloadTask extends AsyncTask {

    private static final String TAG = ZipDownloadTask.class.getSimpleName();
    /**
     * onError receives STATE_IO_ERROR when extraction throws an IOException and STATE_FAILED for
     * any other exception.
     */
    public static int STATE_OK = 1, STATE_FAILED = 2, STATE_IO_ERROR = 3, STATE_CANCELLED = 4;
    private int status = 0;
    DownloadListener listener = null;

    private String url;
    private String targetDir;


    @Override
    protected Object doInBackground(Object[] args) {
        return download((String[]) args);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // publishProgress is only called when listener is non-null, so this unboxes the percent
        // without a null check.
        listener.onProgress((Integer) values[0]);
    }

    public ZipDownloadTask(String url, String targetDir, DownloadListener listener) {
        this.url = url;
        this.targetDir = targetDir;
        this.listener = listener;
    }

    /**
     * The arguments are ignored; the address and directory come from the fields set in the
     * constructor, and the method returns null.
     */
    protected String download(String... urlCustom) {

        String urlPath = url;
        try {
            File fileDir = new File(this.targetDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            URL url = new URL(urlPath);

            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // targetDir is joined by plain concatenation, so it must end with a separator, as
            // OcrPaths.DIR_TESSDATA does.
            OutputStream output = new FileOutputStream(this.targetDir + "download.zip");

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                if (listener != null && fileLength > 0) {
                    // Percent is bytes so far times 100 over the length; e.g. 512000 of 1024000
                    // bytes gives 50. It is skipped when the length is unknown, which
                    // getContentLength reports as -1.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            ZipExtractor unzipper = new ZipExtractor();
            try {
                unzipper.unzip(this.targetDir + "download.zip", this.targetDir);
                if (listener != null) {
                    // Called on the background thread, before the task finishes.
                    listener.onComplete();
                }
            } catch (IOException e) {
                Log.e(TAG, "Error IOException: " + e.getMessage());
                status = STATE_IO_ERROR;
                if (listener != null) {
                    listener.onError(status);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error Exception: ", e);
            status = STATE_FAILED;
            if (listener != null) {
                listener.onError(status);
            }
        }
        return null;
    }


}
