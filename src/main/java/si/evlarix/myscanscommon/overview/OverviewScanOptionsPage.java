/*
 * An overview page that shows an animated scan-options view under a title, which can use a custom
 * typeface. The constructor inflates the layout into the page and finds the animated view. onShow
 * starts its animation and onHide resets it as the host moves between pages.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import common.LayoutRes;
import common.ViewIdRes;

public class OverviewScanOptionsPage extends OverviewPage {

    private OverviewScanOptionsView scanOptionsView;

    public OverviewScanOptionsPage(Context context, Typeface typeface){
        super(context);

        initViews(context, typeface);
    }

    private void initViews(Context context, Typeface typeface) {
        //Set up custom view
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this page, so findViewById below searches the inflated views.
        inflater.inflate(LayoutRes.overview_scan_options_layout, this, true);

        scanOptionsView = (OverviewScanOptionsView)findViewById(ViewIdRes.overviewScanOptionsView);

        // Without a typeface, the title keeps the font set in the layout.
        if (typeface != null) {
            TextView tv = (TextView) findViewById(ViewIdRes.textViewOverviewScanOptions);
            tv.setTypeface(typeface);
        }
    }

    @Override
    public void onShow() {
        scanOptionsView.startAnimation();
    }

    @Override
    public void onHide() {
        scanOptionsView.resetAnimation();
    }

}
