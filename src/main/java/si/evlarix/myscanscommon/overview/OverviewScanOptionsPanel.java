/*
 * A panel that fills itself from the scan-options overview layout and passes show and hide on to
 * the animated view inside it. Inflating in the constructor sets the view reference before show or
 * hide can run.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import si.evlarix.myscanscommon.LayoutIds;
import si.evlarix.myscanscommon.ViewIds;

public class OverviewScanOptionsPanel extends OverviewPanel {

    private OverviewScanOptionsView scanOptionsView;

    public OverviewScanOptionsPanel(Context context, Typeface typeface) {
        super(context);
        inflateLayout(context, typeface);
    }

    private void inflateLayout(Context context, Typeface typeface) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.overview_scan_options_layout, this, true);

        // The cast needs the layout's view with this id to be an OverviewScanOptionsView.
        scanOptionsView = (OverviewScanOptionsView) findViewById(ViewIds.overviewScanOptionsView);

        // With a null typeface the heading keeps the font set in the layout.
        if (typeface!=null)
            ((TextView) findViewById(ViewIds.textViewOverviewScanOptions)).setTypeface(typeface);
    }

    @Override
    public void show() {
        scanOptionsView.startAnimation();
    }

    @Override
    public void hide() {
        scanOptionsView.resetAnimation();
    }

}
