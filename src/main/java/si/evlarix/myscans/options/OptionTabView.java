/*
 * A fixed-width, clickable cell used both as a tab and as an option button. It inflates a layout
 * with a title, a drawable swatch that can show a "T" marker, and a selection icon kept centred on
 * the swatch. Callers set its width with setWidthDp and its content with setOption or
 * setOptionText; both content setters clear the selection mark until showSelected is called again.
 */
package si.evlarix.myscans.options;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class OptionTabView extends RelativeLayout {

    private TextView titleText;
    private TextView imageText;
    private ImageView selectIcon;
    private View root;

    public OptionTabView(Context context) {
        super(context);
        initViews();
    }

    /**
     * A titleId of 0 means no title, which hides the title view.
     */
    public void setOption(int resId, float alpha, boolean showText, int titleId){
        String titleText = (titleId == 0) ? null :
                getResources().getString(titleId);
        setOptionText(resId, alpha, showText, titleText);
    }

    public void setOptionText(int resId, float alpha, boolean showText, String title){
        // mutate gives this view its own drawable state, so the alpha set below does not change
        // other drawables loaded from the same resource.
        Drawable drawable = getResources().getDrawable(resId).mutate();
        imageText.setBackgroundDrawable(drawable);
        imageText.getBackground().setAlpha((int) (alpha*255));
        selectIcon.setVisibility(GONE);
        if (showText){
            imageText.setText("T");
            // The marker gets the inverse alpha of the swatch: at alpha 0.5 the swatch alpha is
            // 127 and the white text alpha is 255 - 127 = 128.
            int textColor = Color.argb(255 - (int) (alpha * 255), 255, 255, 255);
            imageText.setTextColor(textColor);
        }else {
            imageText.setText("");
        }
        if (title != null){
            titleText.setVisibility(VISIBLE);
            titleText.setText(title);
        }else {
            titleText.setVisibility(GONE);
        }
    }

    public void showSelected(){
        selectIcon.setVisibility(VISIBLE);
        // Requests a fresh layout so onLayout re-centres the now visible icon.
        forceLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        float xMid = imageText.getX() + imageText.getWidth()/2f;
        float yMid =  imageText.getY() + imageText.getHeight()/2f;
        selectIcon.setX((int)(xMid - selectIcon.getWidth()/2f));
        selectIcon.setY((int)(yMid - selectIcon.getHeight()/2f));

    }

    private void initViews(){
        setDrawingCacheEnabled(true);
        setClickable(true);
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = vi.inflate(LayoutIds.annotation_options_tab, this, true);
        titleText = (TextView)root.findViewById(ViewIds.annotationTabTextTitle);
        selectIcon = (ImageView)root.findViewById(ViewIds.annotationSelectImage);
        imageText = (TextView)root.findViewById(ViewIds.annotationTabTextImage);
        setGravity(Gravity.CENTER);
    }
    /**
     * Converts dp to pixels, e.g. 70 dp at density 2.0 gives 140 px. It keeps any existing params
     * (the cast needs them to be MarginLayoutParams, which LinearLayout's are) and always forces
     * the height to MATCH_PARENT.
     */
    public void setWidthDp(int dp){
        int px = (int)(dp * getResources().getDisplayMetrics().density);
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams)getLayoutParams();
        if (params == null) params = new MarginLayoutParams(px, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = px;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        requestLayout();
    }
    /**
     * A one-argument overload that applies the same dp value to all four sides, e.g. 4 dp at
     * density 1.5 gives 6 px.
     */
    public void setPadding(int dpUni){
        int px = (int)(dpUni * getResources().getDisplayMetrics().density);
        setPadding(px,px,px,px);
    }
}
