/*
 * Shows three overview panels in a ViewPager with an "n / 3" counter and a Next/Done button, and
 * records in shared preferences that the screen was shown. The adapter hands the pager the same
 * three panel views each time; a page-change listener shows the selected panel and hides the
 * others, and the button either advances one page or finishes on the last. NewsletterActivity
 * checks shouldShowOverview before opening its next screen.
 */
package si.evlarix.myscanscommon.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import si.evlarix.myscanscommon.LayoutIds;
import si.evlarix.myscanscommon.StringResourceIds;
import si.evlarix.myscanscommon.ViewIds;
import si.evlarix.myscanscommon.overview.OverviewAnnotationsPanel;
import si.evlarix.myscanscommon.overview.OverviewPanel;
import si.evlarix.myscanscommon.overview.OverviewScanOptionsPanel;
import si.evlarix.myscanscommon.overview.OverviewScannerPanel;

/**
 * The overview of what the app does, shown once: the scanner, the kinds of documents, the
 * annotations, a page each; the button goes to the next page and closes after the last.
 */
public class OverviewActivity extends Activity {

    private static final String PREFS = "overview";

    /**
     * True until onCreate has run once; the flag lives in the "overview" preferences under
     * "shown".
     */
    public static boolean shouldShowOverview(Context context) {
        return !context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("shown", false);
    }

    private OverviewPanel[] panels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set as soon as the screen opens, so leaving early, before the last page,
        // still counts as shown.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean("shown", true).apply();
        setContentView(LayoutIds.overview_activity);
        panels = new OverviewPanel[]{new OverviewScannerPanel(this, null), new OverviewScanOptionsPanel(this, null), new OverviewAnnotationsPanel(this, null)};
        final ViewPager pager = (ViewPager) findViewById(ViewIds.tutorialViewPager);
        final TextView indicators = (TextView) findViewById(ViewIds.tutorialViewPagerIndicators);
        final TextView button = (TextView) findViewById(ViewIds.overviewButton);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return panels.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Page keys are the panel views themselves, as instantiateItem returns them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(panels[position]);
                return panels[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < panels.length; i++) {
                    if (i == position) panels[i].show();
                    else panels[i].hide();
                }
                indicators.setText((position + 1) + " / " + panels.length);
                button.setText(position == panels.length - 1 ? StringResourceIds.Done : StringResourceIds.Next);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // ViewPager does not report the initial page to the listener, so it is called by hand for
        // page 0 to show the first panel, hide the rest and set "1 / 3" and Next.
        pageListener.onPageSelected(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three panels, index 0 or 1 moves on one page; index 2 finishes the
                // activity.
                if (pager.getCurrentItem() < panels.length - 1) pager.setCurrentItem(pager.getCurrentItem() + 1);
                else finish();
            }
        });
    }
}
