/*
 * An overview page that shows an animated annotations view under a title, which can use a custom
 * typeface. The constructor inflates the layout into the page itself and looks up the animated
 * view. The host then drives that view through onShow and onHide.
 */
package si.evlarix.myscanscommon.overview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import common.LayoutRes;
import common.ViewIdRes;

public class OverviewAnnotationsPage extends OverviewPage {
    private OverviewAnnotationsView annotationsView;

    public OverviewAnnotationsPage(Context context, Typeface typeface){
        super(context);

        initViews(context, typeface);
    }

    private void initViews(Context context, Typeface typeface) {
        //Set up custom view
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this page, so its views become the page's children and
        // findViewById below can reach them.
        inflater.inflate(LayoutRes.overview_annotations_layout, this, true);

        annotationsView = (OverviewAnnotationsView)findViewById(ViewIdRes.overviewAnnotationsView);

        // A null typeface keeps the layout's own font on the title.
        if (typeface != null) {
            TextView tv = (TextView) findViewById(ViewIdRes.textViewOverviewAnnotations);
            tv.setTypeface(typeface);
        }
    }

    /**
     * Animation runs only while the page is shown, paired with resetAnimation in onHide.
     */
    @Override
    public void onShow() {
        annotationsView.startAnimation();
    }

    @Override
    public void onHide() {
        annotationsView.resetAnimation();
    }
}
