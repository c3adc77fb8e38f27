package si.evlarix.myscans.ocr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The editor's text search bar over the pages' OCR text.
 */
public class OcrSearchBar extends LinearLayout {

    public OcrSearchBar(Context context) {
        super(context);
    }

    public OcrSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
