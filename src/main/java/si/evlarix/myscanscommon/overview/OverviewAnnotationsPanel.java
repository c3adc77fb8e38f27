/*
 * A panel that fills itself from the annotations overview layout and passes show and hide on to
 * the animated view inside that layout. The constructor inflates the layout before any other call,
 * so show and hide can rely on the view reference being set.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import si.evlarix.myscanscommon.LayoutIds;
import si.evlarix.myscanscommon.ViewIds;

public class OverviewAnnotationsPanel extends OverviewPanel {

    private OverviewAnnotationsView annotationsView;

    public OverviewAnnotationsPanel(Context context, Typeface typeface) {
        super(context);
        inflateLayout(context, typeface);
    }

    private void inflateLayout(Context context, Typeface typeface) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.overview_annotations_layout, this, true);

        // The cast needs the layout's view with this id to be an OverviewAnnotationsView.
        annotationsView = (OverviewAnnotationsView) findViewById(ViewIds.overviewAnnotationsView);

        // A null typeface leaves the heading with the font the layout gives it.
        if (typeface!=null)
            ((TextView) findViewById(ViewIds.textViewOverviewAnnotations)).setTypeface(typeface);
    }

    @Override
    public void show() {
        annotationsView.startAnimation();
    }

    @Override
    public void hide() {
        annotationsView.resetAnimation();
    }

}
