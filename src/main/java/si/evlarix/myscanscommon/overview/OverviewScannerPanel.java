/*
 * A panel that fills itself from the scanner overview layout and drives its OverviewScannerView.
 * Its show starts the reveal animation and its hide cancels it and returns the view to the start
 * state. The constructor inflates the layout, so the view field is set before either call.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import si.evlarix.myscanscommon.LayoutIds;
import si.evlarix.myscanscommon.ViewIds;

public class OverviewScannerPanel extends OverviewPanel {

    OverviewScannerView scannerView;

    public OverviewScannerPanel(Context context, Typeface typeface) {
        super(context);
        inflateLayout(context, typeface);
    }

    private void inflateLayout(Context context, Typeface typeface) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.overview_scanner_layout, this, true);

        scannerView = (OverviewScannerView) findViewById(ViewIds.overviewScannerView);

        // A null typeface leaves the heading's font from the layout unchanged.
        if (typeface!=null)
            ((TextView) findViewById(ViewIds.textViewOverviewScanner)).setTypeface(typeface);
    }


    @Override
    public void show() {
        scannerView.startAnimation();
    }

    @Override
    public void hide() {
        scannerView.resetAnimation();
    }

}
