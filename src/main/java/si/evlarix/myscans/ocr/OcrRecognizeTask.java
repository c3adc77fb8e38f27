/*
 * Runs text recognition in the background over every page of the AppLimits singleton and stamps
 * the results onto the pages. For each page it makes sure a PageStamp exists and skips pages whose
 * stamp is already enabled. Otherwise it renders the page to a bitmap, runs a new TessBaseAPI on
 * it with the chosen language and gathers word and line boxes and their texts into an OcrResult.
 * That result goes to the stamp, which is then enabled and applied to the document, so a later run
 * leaves the page alone. The outcome reaches the OcrCallback through onPostExecute and notifyDone.
 */
package si.evlarix.myscans.ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.tesseract.android.ResultIterator;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.googlecode.tesseract.android.TessBaseAPI.ProgressNotifier;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.myscans.pages.PageStamp;

public class OcrRecognizeTask extends AsyncTask<Void, Void, Boolean>
{
    private static final String TAG = OcrRecognizeTask.class.getSimpleName();
    /**
     * Language code passed with the language directory to the engine for every page.
     */
    private String language;
    private String recognizedText;
    private long elapsedMillis;
    /**
     * Index of the page in progress, written on the background thread.
     */
    public int currentIndex = 0;

    @Override
    protected void onPostExecute(Boolean result) {
        notifyDone(result);
    }

    OcrCallback callback = null;

    public OcrRecognizeTask(String language, OcrCallback callback) {
        this.language = language;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... files) {

        long startTime = System.currentTimeMillis();
        AppLimits appLimits = AppLimits.getInstance();
        AppLimits limits = AppLimits.getInstance();
        for (int i = 0; i < limits.pages.size(); i++) {
            currentIndex = i;
            // Pages without a stamp get one here, so the stamp calls below do not see null.
            if (limits.pages.get(i).stamp == null)   {
                PageStamp stamper = new PageStamp(limits, i);
                limits.pages.get(i).stamp = stamper;
            }
            // An enabled stamp marks a page as done, so only pages without an enabled stamp are
            // recognized.
            if (!limits.pages.get(i).stamp.isEnabled()) {
                Bitmap bitmap = limits.pages.get(currentIndex).toBitmap(Bitmap.Config.ARGB_8888);
                long realTimeOcr = System.currentTimeMillis();
                // A new engine instance is created for each page.
                TessBaseAPI baseApi = new TessBaseAPI(new ProgressNotifier() {
                });

                baseApi.a(true);
                baseApi.a(OcrPaths.DIR_LANGUAGE, language);

                OcrResult ocrResult;
                try {
                    baseApi.a(ReadFile.a(bitmap));
                    recognizedText = baseApi.b();
                    elapsedMillis = System.currentTimeMillis() - realTimeOcr;
                    ocrResult = new OcrResult();

                    ResultIterator iterator = baseApi.c();

                    List<Rect> words = new ArrayList<Rect>();
                    List<String> wordTexts = new ArrayList<String>();
                    List<Rect> lines = new ArrayList<Rect>();
                    List<String> lineTexts = new ArrayList<String>();
                    String oldLine = "";
                    int count = 0;
                    iterator.a();

                    // recognize all words, collect rects; a page with no text has none
                    if (recognizedText != null && !recognizedText.equals("")) do {
                        String line = iterator.c(3);
                        String word = iterator.c(4);
                        int wordRect[] = iterator.b(4);
                        int lineRect[] = iterator.b(3);
                        count++;

                        wordTexts.add(word);

                        boolean newline = false;
                        // A line is recorded only when its text differs from the previous one, so
                        // consecutive lines with identical text collapse into a single entry.
                        if (!line.equals(oldLine))
                            newline = true;
                        if (newline) {
                            lines.add(new Rect(lineRect[0], lineRect[1], lineRect[2], lineRect[3]));
                            lineTexts.add(line);
                            oldLine = line;
                        }
                        // The word box takes the word's horizontal extent and its line's vertical
                        // extent, widened by one pixel each way; word [10,20,50,40] on line
                        // [5,18,300,42] gives Rect(10,17,50,43).
                        words.add(new Rect(wordRect[0], lineRect[1] - 1, wordRect[2], lineRect[3] + 1));
                    } while (iterator.a(4));
                    ocrResult.setWordBoxes(words);
                    ocrResult.setWordTexts(wordTexts);
                    ocrResult.setLineBoxes(lines);
                    ocrResult.setLineTexts(lineTexts);
                } catch (RuntimeException e) {
                    try {
                        baseApi.a();
                    } catch (NullPointerException npe) {
                        Log.e(TAG, "Error on recognize", npe);
                        return false;
                    }

                    Log.e(TAG, "Error on recognize", e);
                    return false;
                }
                // Measured again here, so the stored time also covers collecting the boxes.
                elapsedMillis = System.currentTimeMillis() - realTimeOcr;

                ocrResult.setBitmap(bitmap);
                ocrResult.setText(recognizedText);
                ocrResult.setElapsedMillis(elapsedMillis);
                limits.pages.get(i).stamp.setOcrResult(ocrResult);
                // Enabling the stamp is what makes the next run skip this page.
                limits.pages.get(i).stamp.setEnabled(true);
                limits.pages.get(i).stamp.stampPage(limits.getDocument(), false);
                if (baseApi != null)
                    baseApi.a();
            }
        }

        // Reached only after every page has been handled without a runtime failure.
        return true;
    };

    /**
     * Runs on the UI thread.
     */
    protected void notifyDone(Boolean result) {
        super.onPostExecute(result);

        if (result)
            callback.onSuccess();
        else
            callback.onError();
    }

}
