/*
 * Holds per-page search state over OCR words and writes the OCR text into a PDF page once.
 * setSearchTerms runs findMatches, which walks the OCR word list case-insensitively and records
 * the index of the first word of each run equal to the whole term sequence. stampPage draws each
 * OCR line at its box position with a font size tuned by fitTextSize, then marks the stamp so
 * later calls do nothing. setOcrResult must come before either call, since ocrResult is transient
 * and both read it directly.
 */
package si.evlarix.myscans.pages;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import si.evlarix.myscans.ocr.OcrResult;

public class PageStamp implements Serializable
{
    private List<Integer> matchIndices = new ArrayList<>(); // index on the first word of the match
    private List<String> searchTerms = new ArrayList<>();
    private boolean enabled = false;
    private boolean stamped = false;
    private int matchCount = 0;
    private int matchOffset = 0;
    /**
     * Index into AppLimits.getInstance().pages; stampPage also uses it to select the PDF page.
     */
    public int pageIndex = -1;
    public boolean visible = false;
    private boolean locked = false;
    protected float rotation = 0;
    protected float margin = 0;
    private transient OcrResult ocrResult;
    /**
     * stampPage subtracts a line box's bottom from pageHeight, so the drawn y is measured from the
     * opposite edge to the OCR box coordinates.
     */
    private float pageWidth;
    private float pageHeight;

    public static final String TAG = PageStamp.class.getName();

    /**
     * Size and rotation come from the page at pageIndex. searchTerms starts null, so findMatches
     * records nothing until terms are set.
     */
    public PageStamp(AppLimits document, int pageIndex){
        pageWidth  = document.pages.get(pageIndex).getWidth();
        pageHeight = document.pages.get(pageIndex).getHeight();
        enabled = false;
        searchTerms = null;
        this.pageIndex = pageIndex;
        rotation = document.pages.get(pageIndex).getRotation();
    }

    public void setOcrResult(OcrResult ocrResult) {
        this.ocrResult = ocrResult;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

    public int getMatchCount(){
        return matchCount;
    }

    public void setMatchOffset(int offset){
        this.matchOffset = offset;
    }

    public void setSearchTerms(List<String> searchTerms){
        this.searchTerms = searchTerms;
        findMatches();
        // Runs after the search, so any offset set earlier is discarded.
        matchOffset = 0;
    }

    // Searching algorithm
    private void findMatches(){
        int searchIndex = 0;
        matchIndices = new ArrayList<>();
        matchCount = 0;
        if(searchTerms == null || searchTerms.isEmpty() || ocrResult.getWordTexts() == null) return;

        // Index of the last term, e.g. 1 for the two terms ["A","B"].
        int matchLength = searchTerms.size()-1;
        for(int i=0; i< ocrResult.getWordTexts().size(); i++){
            // Trace with words [A, A, B] and terms [A, B]: word 0 matches and searchIndex becomes
            // 1; word 1 fails against B, so i steps back to 0 and the loop moves on to 1; word 1
            // matches, then word 2 completes the run and index 1 is recorded.
            if(ocrResult.getWordTexts().get(i).toUpperCase().equals(searchTerms.get(searchIndex).toUpperCase())){
                if(searchIndex == matchLength){
                    matchIndices.add(i-(matchLength));
                    // After a full match the search restarts at the next word, so recorded matches
                    // never overlap.
                    searchIndex = 0;
                }
                else
                    searchIndex++;
            }
            else {
                // the next try starts one word after this one's start
                i -= searchIndex;
                searchIndex=0;
            }
        }
        matchCount = matchIndices.size();
    }

    public void stampPage(com.radaee.pdf.Document document, boolean showMatch) {
        // Stamps only when enabled and not yet stamped; without showMatch the page must also have
        // a PDF page index.
        if(AppLimits.getInstance().pages.get(pageIndex).hasPageIndex() && !showMatch && !stamped && enabled || (showMatch && !stamped && enabled)){
            try {
                Page page = document.a(pageIndex);
                PageContent pageC = new PageContent();
                com.radaee.pdf.d fontT = page.a(document.a("Roboto Light",0));
                pageC.a();
                pageC.c();
                pageC.a(3);
                // The size carries over between lines, so each fit starts from the previous line's
                // result, and the first from 30.
                int fontSize = 30;
                for(int lineIt = 0; lineIt < ocrResult.getLineTexts().size(); lineIt++){
                    String lineT = ocrResult.getLineTexts().get(lineIt);
                    Rect lineR = ocrResult.getLineBoxes().get(lineIt);
                    fontSize = fitTextSize(lineT, fontSize, lineR);
                    pageC.a(fontT,fontSize);
                    pageC.c();
                    pageC.a(lineR.left, pageHeight - lineR.bottom);
                    pageC.a(lineT);
                }
                pageC.d();
                page.a(pageC);
                pageC.b();
                page.a();
                document.f();
                // Set only after the content is written, so a failure leaves it false and a later
                // call tries again.
                stamped = true;
            } catch (Exception e) {
                e.getStackTrace();
                Log.e(TAG, "Error: " + e);
            }
        }
    }


    /**
     * Moves the size one step at a time. If the first measure fits both sides, it grows while both
     * stay strictly smaller, then steps back one. Otherwise it shrinks while both height and width
     * are too large and subtracts one more once either fits. Example: if at 29 the bounds exceed
     * in both sides the size goes to 28; if at 28 the height fits, the loop ends and 27 is
     * returned.
     */
    private int fitTextSize(String text, int textSize, Rect textBox){
        boolean fits = false;
        boolean over = false;
        Rect bounds;
        int lineH = textBox.height();
        int lineW = textBox.width();
        int fitH; int fitW; int paintLength;
        // Blank text has no bounds worth measuring, so the incoming size is kept.
        if (text.trim().isEmpty()) return textSize;
        Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);

        bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paintLength = text.length();

        fitH = bounds.height();
        fitW = bounds.width();

        // Raise or lower text size
        if (fitH <= lineH && fitW <= lineW) {
            // Only bounds that exactly equal the box in both sides return the size unchanged.
            if (fitH >= lineH && fitW >= lineW) return textSize;
            over = true;
            textSize++;
        }
        else textSize--;

        while (!fits) {
            paint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);

            bounds = new Rect();
            paint.getTextBounds(text, 0, paintLength, bounds);

            fitH = bounds.height();
            fitW = bounds.width();

            if (over) {
                if (fitH < lineH && fitW < lineW) textSize++;
                else {
                    textSize--;
                    fits = true;
                }
            } else {
                // Shrinking stops as soon as either height or width is within the box, so the
                // other side can still exceed it.
                if (fitH > lineH && fitW > lineW) textSize--;
                else {
                    textSize--;
                    fits = true;
                }
            }
        }

        return textSize;
    }


}
