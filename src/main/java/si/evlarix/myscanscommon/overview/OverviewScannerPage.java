/*
 * An overview page that shows an animated scanner view under a title, which can use a custom
 * typeface. The page inflates its own layout, finds the view, and starts or resets the view's
 * animation when the host shows or hides the page.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import common.LayoutRes;
import common.ViewIdRes;

public class OverviewScannerPage extends OverviewPage {

    OverviewScannerView scannerView;

    public OverviewScannerPage(Context context, Typeface typeface){
        super(context);

        initViews(context, typeface);
    }

    private void initViews(Context context, Typeface typeface) {
        //Set up custom view
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the layout is attached to this page, its views can be found on the page below.
        inflater.inflate(LayoutRes.overview_scanner_layout, this, true);

        scannerView = (OverviewScannerView)findViewById(ViewIdRes.overviewScannerView);

        // A null typeface leaves the title's font as the layout defines it.
        if (typeface != null) {
            TextView tv = (TextView) findViewById(ViewIdRes.textViewOverviewScanner);
            tv.setTypeface(typeface);
        }
    }

    @Override
    public void onShow() {
        scannerView.startAnimation();
    }

    @Override
    public void onHide() {
        scannerView.resetAnimation();
    }
}
