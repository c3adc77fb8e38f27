package si.evlarix.myscans.ocr;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import si.evlarix.myscans.DocumentActivity;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

/**
 * The editor's text search bar over the pages' OCR text (layout ocr_search_bar): searches on the
 * keyboard's action, shows "current/total" and steps through the matches, page by page.
 */
public class OcrSearchBar extends RelativeLayout implements TextSearchCallback, View.OnClickListener, TextView.OnEditorActionListener {

    private EditText searchText;
    private TextView matchText;
    private TextSearchTask task;
    private ArrayList<Integer> matchesPerPage = new ArrayList<>();
    private int totalMatches = 0;
    private int current = -1;

    public OcrSearchBar(Context context) {
        super(context);
    }

    public OcrSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchText = (EditText) findViewById(ViewIds.editTextSearch);
        searchText.setOnEditorActionListener(this);
        matchText = (TextView) findViewById(ViewIds.txtShowMatch);
        findViewById(ViewIds.btnPrevious).setOnClickListener(this);
        findViewById(ViewIds.btnNext).setOnClickListener(this);
    }

    /**
     * The editor's Search: adds the bar to the screen on first use, then shows or hides it. When a
     * page has no text yet, the language dialog comes first and recognizes it.
     */
    public static OcrSearchBar toggle(Activity activity, OcrSearchBar bar) {
        if (bar == null) {
            bar = (OcrSearchBar) activity.getLayoutInflater().inflate(LayoutIds.ocr_search_bar, null);
            bar.setVisibility(GONE);
            activity.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final OcrSearchBar shown = bar;
        if (bar.getVisibility() == VISIBLE)
            bar.setVisibility(GONE);
        else if (hasText())
            bar.setVisibility(VISIBLE);
        else
            new LanguageSelectDialog(activity, activity, new OnLanguageReadyListener() {
                @Override
                public void onLanguageReady() {
                    shown.setVisibility(VISIBLE);
                }
            }).show();
        return bar;
    }

    /** True when every page has been recognized, so there is text to search. */
    private static boolean hasText() {
        for (int i = 0; i < AppLimits.getInstance().pages.size(); i++) {
            if (AppLimits.getInstance().pages.get(i).stamp == null || !AppLimits.getInstance().pages.get(i).stamp.isEnabled())
                return false;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (task != null)
            task.cancel(false);
        task = new TextSearchTask(searchText.getText().toString(), this);
        task.execute();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (totalMatches == 0)
            return;
        int step = v.getId() == ViewIds.btnNext ? 1 : -1;
        showMatch((current + step + totalMatches) % totalMatches);
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void onResults(final ArrayList<Integer> matchesPerPage, final int totalMatches, int firstOffset) {
        // the task calls from its background thread
        post(new Runnable() {
            @Override
            public void run() {
                OcrSearchBar.this.matchesPerPage = matchesPerPage;
                OcrSearchBar.this.totalMatches = totalMatches;
                current = -1;
                if (totalMatches == 0)
                    matchText.setText("0/0");
                else
                    showMatch(0);
            }
        });
    }

    /** Marks the match on its page's stamp and turns the editor to that page. */
    private void showMatch(int index) {
        int page = 0, offset = index;
        while (offset >= matchesPerPage.get(page)) {
            offset -= matchesPerPage.get(page);
            page++;
        }
        for (int i = 0; i < AppLimits.getInstance().pages.size(); i++)
            AppLimits.getInstance().pages.get(i).stamp.setMatchOffset(i == page ? offset : -1);
        current = index;
        matchText.setText((index + 1) + "/" + totalMatches);
        if (getContext() instanceof DocumentActivity)
            ((DocumentActivity) getContext()).selectPage(page);
    }
}
