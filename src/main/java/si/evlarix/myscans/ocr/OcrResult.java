/*
 * Filled once through its setters by OcrRecognizeTask and then handed to the page's stamp. The box
 * and text lists run in parallel: index k of wordBoxes belongs to index k of wordTexts, and the
 * same holds for lineBoxes and lineTexts.
 */
package si.evlarix.myscans.ocr;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

/**
 * Holds the recognized text of a page together with its word and line bounding boxes.
 */

public class OcrResult {

    private Bitmap bitmap;
    private String text;
    private int count;
    private long startTime;
    private long elapsedMillis;
    private Paint paint;
    private List<Rect> lineBoxes;
    private List<Rect> wordBoxes;
    private List<String> wordTexts;
    private List<String> lineTexts;

    public OcrResult() {
        // startTime records when this object is created, which happens after the engine has
        // already produced the text.
        startTime = System.currentTimeMillis();
        paint = new Paint();
    }

    public List<Rect> getLineBoxes() {
        return lineBoxes;
    }

    public List<String> getWordTexts() {
        return wordTexts;
    }

    public List<String> getLineTexts() {
        return lineTexts;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    public void setLineBoxes(List<Rect> lineBoxes) {
        this.lineBoxes = lineBoxes;
    }

    public void setWordBoxes(List<Rect> wordBoxes) {
        this.wordBoxes = wordBoxes;
    }

    public void setLineTexts(List<String> lineTexts) {
        this.lineTexts = lineTexts;
    }

    public void setWordTexts(List<String> wordTexts) {
        this.wordTexts = wordTexts;
    }

    public String toString() {
        // Joins text, count, elapsed milliseconds and creation time with spaces; a null text
        // prints as null.
        return text + " " + count + " " + elapsedMillis + " " + startTime;
    }
}
