/*
 * Shows a drop-down panel of annotation tool options that follows the current tool and option
 * values held by the AnnotationManager singleton. A row of top tabs picks an option category,
 * tracked in mode, and a row of bottom tabs lists that category's values. The current value is
 * drawn as selected and gets no click listener. setMode stores the category, slides a highlight
 * view under its top tab and rebuilds both rows through refreshOptions, which picks the pen,
 * eraser or blur binder from the manager's tool.
 */
package si.evlarix.myscans.popups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import scanner.app.R;
import si.evlarix.myscans.annotations.AnnotationManager;

public class AnnotationPopup extends PopupWindow {

    /**
     * One option cell: imageText carries the option's drawable as a background with adjustable
     * alpha, titleView shows an optional caption, and selectImage is a marker kept centered over
     * imageText.
     */
    public static class AnnotationsTab extends RelativeLayout
    {
        private TextView imageText;
        private TextView titleView;
        private View root;
        private ImageView selectImage;

        public AnnotationsTab(Context context) {
            super(context);
            initViews();
        }

        private void initViews()
        {
            setDrawingCacheEnabled(true);
            setClickable(true);
            // Inflating with attachToRoot true adds the layout's views to this tab, so root is the
            // tab itself and the lookups below search its children.
            root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.annotation_options_tab, this, true);
            this.titleView = (TextView) root.findViewById(R.id.annotationTabTextTitle);
            this.selectImage = (ImageView) root.findViewById(R.id.annotationSelectImage);
            this.imageText = (TextView) root.findViewById(R.id.annotationTabTextImage);

            setGravity(Gravity.CENTER);
        }

        /**
         * A textRes of 0 means no title, which setOption turns into a hidden titleView.
         */
        public void setOptionRes(int drawableRes, float alpha, boolean text, int textRes)
        {
            if (textRes != 0)
                setOption(drawableRes, alpha, text, this.getResources().getString(textRes));
            else
                setOption(drawableRes, alpha, text, null);
        }

        /**
         * After the normal layout pass, recenters selectImage on imageText: with imageText at x 10
         * and 40 wide its center is 30, so a 20-wide marker goes to x 20.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            {
                float centerX = imageText.getX() + imageText.getWidth() / 2.0F;
                float centerY = imageText.getY() + imageText.getHeight() / 2.0F;
                selectImage.setX((int)(centerX - selectImage.getWidth() / 2.0f));
                selectImage.setY((int)(centerY - selectImage.getHeight() / 2.0f));
            }
        }

        /**
         * Overload taking density-independent pixels for all four sides: at density 2.0 a value of
         * 8 becomes 16 pixels.
         */
        public void setPadding(int value)
        {
            float density = getResources().getDisplayMetrics().density;
            int pixels = (int)(density * value);
            setPadding(pixels, pixels, pixels, pixels);
        }

        /**
         * At density 3.0, 70 dp gives 210 pixels; height always fills the parent. Existing params
         * are reused so a parent's LinearLayout.LayoutParams, a MarginLayoutParams subclass, keep
         * their type. New params are built only when the tab has none yet.
         */
        public void setWidthDp(int width)
        {
            float density = getResources().getDisplayMetrics().density;
            int pixels = (int)(density * width);
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            if (params == null)
            {
                params = new MarginLayoutParams(pixels, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            params.width = pixels;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
            requestLayout();
        }

        public void setOption(int drawableRes, float alpha, boolean text, String title)
        {
            Resources res = getResources();
            Drawable d = res.getDrawable(drawableRes);
            // mutate gives this tab its own drawable state, so the alpha set below does not change
            // the same resource drawn in other tabs, such as the color icon shared by the pen
            // color and opacity tabs.
            d = d.mutate();
            imageText.setBackgroundDrawable(d);
            // alpha is expected in 0..1; 1.0 gives 255 (opaque).
            int iAlpha = (int) (alpha * 255);
            imageText.getBackground().setAlpha(iAlpha);
            // Every rebind hides the selection marker; a caller that wants it must call
            // showSelectImage afterwards.
            selectImage.setVisibility(GONE);
            if (text)
            {
                imageText.setText("T");
                // The text alpha is the inverse of the background's, so the white "T" grows
                // stronger as the swatch fades: an opaque swatch (255) gives the letter alpha 0.
                int textColor = 255 - iAlpha;
                imageText.setTextColor(Color.argb(textColor, 255, 255, 255));
            }
            else
            {
                imageText.setText("");
            }
            if (title != null) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
            }
            else
                titleView.setVisibility(GONE);
        }

        public void showSelectImage()
        {
            selectImage.setVisibility(VISIBLE);
            // Marks the tab for a new layout pass so onLayout can center the marker that is now
            // visible.
            forceLayout();
        }
    }

    /**
     * Only as many top tabs as the tool needs are shown: three for the pen, two for the eraser and
     * blur.
     */
    private AnnotationsTab[] topTabs = new AnnotationsTab[3];
    /**
     * Sized by the pen color count. Each bind loop indexes this array with another enum's
     * ordinals, so no option enum shown here may have more values than PenColor.
     */
    private AnnotationsTab[] bottomTabs = new AnnotationsTab[AnnotationManager.PenState.PenColor.values().length];
    private LinearLayout tabsLayout;
    private LinearLayout bottomLayout;
    private Drawable popupBackground;
    private View contentView;
    private View tabBackground;
    /**
     * Index of the active top tab, 0 to 2. It picks the bottom option set and which top icon uses
     * its selected variant.
     */
    private int mode = 0;
    boolean ready = true;
    /**
     * Created on the constructing thread, so the runnables posted by show and dismiss run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    PopupListener listener;
    public void setListener(PopupListener listener) {
        this.listener = listener;
    }
    public boolean isReady() {
        return ready;
    }

    public AnnotationPopup(Context context)
    {
        super(LayoutInflater.from(context).inflate(R.layout.annotation_options_popup, null));
        Resources res = context.getResources();
        popupBackground = res.getDrawable(R.drawable.annotate_popup_bg);
        contentView = getContentView();
        setupViews();
    }

    public static interface PopupListener {
        void onDismissed();
    }


    private void setupViews()
    {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupAnimation);
        // Gives the window a non-null background that draws nothing, alongside allowing touches
        // outside it.
        setBackgroundDrawable(new BitmapDrawable((Resources) null));
        setOutsideTouchable(true);

        // Initialize views
        tabsLayout = (LinearLayout) contentView.findViewById(R.id.annotationTabsLayout);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.annotationBottomLayout);
        tabBackground = contentView.findViewById(R.id.annotationTabBg);

        for(int i = 0; i < topTabs.length; i++)
        {
            AnnotationsTab tab = new AnnotationsTab(contentView.getContext());
            topTabs[i] = tab;
            tabsLayout.addView(tab);
            // The width is set after addView so setWidthDp can reuse the LinearLayout params the
            // layout assigned.
            tab.setWidthDp(70);
            // Top tab listeners are bound once with their index; bottom tab listeners are replaced
            // on every refresh.
            tab.setOnClickListener(new TopTabClickListener(this, i));
        }

        for(int i = 0; i < bottomTabs.length; i++)
        {
            AnnotationsTab tab = new AnnotationsTab(contentView.getContext());
            bottomTabs[i] = tab;
            bottomLayout.addView(tab);
            tab.setWidthDp(56);
        }
        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        contentView.setDrawingCacheEnabled(true);
        ready = true;

    }

    private void bindBlurOptions()
    {

        AnnotationManager.BlurState blurState = AnnotationManager.getInstance().getBlurState();
        showTopTabs(2);

        // The top icon of the active category uses its selected variant, and the other uses its
        // plain one.
        topTabs[0].setOptionRes(mode == 0 ? blurState.size.selectedIconRes : blurState.size.iconRes, 1.0f, false, R.string.Size);
        topTabs[1].setOptionRes(mode == 1 ? blurState.intensity.selectedIconRes : blurState.intensity.iconRes, 1.0f, false, R.string.Intensity);
        // Hiding every bottom tab first keeps tabs left over from a longer option set hidden; the
        // switch reveals only as many as the current set has.
        hideBottomTabs();

        // A mode with no case here, such as 2 carried over from the pen, leaves the bottom row
        // empty.
        switch(mode)
        {
            case 0:
            {
                for(int i = 0; i < AnnotationManager.BlurState.BlurSize.values().length; i++)
                {
                    AnnotationManager.BlurState.BlurSize size = AnnotationManager.BlurState.BlurSize.values()[i];
                    AnnotationsTab tab = bottomTabs[i];
                    tab.setVisibility(View.VISIBLE);
                    // The current value gets its selected icon and no listener, so tapping it
                    // again does nothing; every other value gets a listener carrying its ordinal.
                    if (blurState.size.ordinal() == i)
                    {
                        tab.setOptionRes(size.selectedIconRes, 1.0f, false, 0);
                        tab.setOnClickListener(null);
                    }
                    else
                    {
                        tab.setOptionRes(size.iconRes, 1.0f, false, 0);
                        tab.setOnClickListener(new BlurSizeClickListener(this, i));
                    }
                }
            } break;
            case 1:
            {
                for(int i = 0; i < AnnotationManager.BlurState.BlurIntensity.values().length; i++)
                {
                    AnnotationManager.BlurState.BlurIntensity intensity = AnnotationManager.BlurState.BlurIntensity.values()[i];
                    AnnotationsTab tab = bottomTabs[i];
                    tab.setVisibility(View.VISIBLE);
                    if (blurState.intensity.ordinal() == i)
                    {
                        tab.setOptionRes(intensity.selectedIconRes, 1.0f, false, 0);
                        tab.setOnClickListener(null);
                    }
                    else
                    {
                        tab.setOptionRes(intensity.iconRes, 1.0f, false, 0);
                        tab.setOnClickListener(new BlurIntensityClickListener(this, i));
                    }
                }
            } break;
        }
    }

    private void bindEraserOptions()
    {
        AnnotationManager.EraserState eraserState = AnnotationManager.getInstance().getEraserState();
        showTopTabs(2);

        topTabs[0].setOptionRes(mode == 0 ? eraserState.size.selectedIconRes : eraserState.size.iconRes, 1.0f, false, R.string.Size);
        // The color tab has no selected-icon variant, so it shows the current color's icon in
        // either mode.
        topTabs[1].setOptionRes(eraserState.color.iconRes, 1.0f, false, R.string.Color);
        hideBottomTabs();

        switch(mode)
        {
            case 0:
            {
                for(int i = 0; i < AnnotationManager.EraserState.EraserSize.values().length; i++)
                {
                    AnnotationManager.EraserState.EraserSize size = AnnotationManager.EraserState.EraserSize.values()[i];
                    AnnotationsTab tab = bottomTabs[i];
                    tab.setVisibility(View.VISIBLE);
                    if (eraserState.size.ordinal() == i)
                    {
                        tab.setOptionRes(size.selectedIconRes, 1.0f, false, 0);
                        tab.setOnClickListener(null);
                    }
                    else
                    {
                        tab.setOptionRes(size.iconRes, 1.0f, false, 0);
                        tab.setOnClickListener(new EraserSizeClickListener(this, i));
                    }
                }
            } break;
            case 1:
            {
                for(int i = 0; i < AnnotationManager.EraserState.EraserColor.values().length; i++)
                {
                    AnnotationManager.EraserState.EraserColor color = AnnotationManager.EraserState.EraserColor.values()[i];
                    AnnotationsTab tab = bottomTabs[i];
                    tab.setVisibility(View.VISIBLE);
                    // Color tabs all use their plain icon; the current color is marked only by
                    // having no click listener.
                    tab.setOptionRes(color.iconRes, 1.0f, false, 0);
                    if (eraserState.color.ordinal() == i)
                    {
                        tab.setOnClickListener(null);
                    }
                    else
                    {
                        tab.setOnClickListener(new EraserColorClickListener(this, i));
                    }
                }
            } break;
        }

    }

    private void bindPenOptions()
    {
        AnnotationManager.PenState penState = AnnotationManager.getInstance().getPenState();
        showTopTabs(3);

        topTabs[0].setOptionRes((mode == 0) ? penState.size.selectedIconRes : penState.size.iconRes, 1.0f, false, R.string.Size);
        topTabs[1].setOptionRes(penState.color.iconRes, 1.0f, false, R.string.Color);
        // Opacity preview: the current color icon at the current opacity, with a "T" sample. The
        // alpha in 0..255 is scaled to the 0..1 range that setOption expects.
        topTabs[2].setOptionRes(penState.color.iconRes, penState.opacity.alpha / 255.0f, true, R.string.Opacity);
        hideBottomTabs();

        switch(mode)
        {
            case 0:
            {
                for(int i = 0; i < AnnotationManager.PenState.PenSize.values().length; i++)
                {
                    AnnotationManager.PenState.PenSize size = AnnotationManager.PenState.PenSize.values()[i];
                    AnnotationsTab tab = bottomTabs[i];
                    tab.setVisibility(View.VISIBLE);
                    if (penState.size.ordinal() == i)
                    {
                        tab.setOptionRes(size.selectedIconRes, 1.0f, false, 0);
                        tab.setOnClickListener(null);
                    }
                    else
                    {
                        tab.setOptionRes(size.iconRes, 1.0f, false, 0);
                        tab.setOnClickListener(new PenSizeClickListener(this, i));
                    }
                }
            } break;
            case 1:
            {
                for(int i = 0; i < AnnotationManager.PenState.PenColor.values().length; i++)
                {
                    AnnotationManager.PenState.PenColor color = AnnotationManager.PenState.PenColor.values()[i];
                    AnnotationsTab tab = bottomTabs[i];
                    tab.setVisibility(View.VISIBLE);
                    // setOptionRes hides the marker, so showSelectImage must come after it for the
                    // current color.
                    tab.setOptionRes(color.iconRes, 1.0f, false, 0);
                    if (penState.color.ordinal() == i)
                    {
                        tab.setOnClickListener(null);
                        tab.showSelectImage();
                    }
                    else
                    {
                        tab.setOnClickListener(new PenColorClickListener(this, i));

                    }
                }
            } break;
            case 2:
            {
                for(int i = 0; i < AnnotationManager.PenState.PenOpacity.values().length; i++)
                {
                    AnnotationManager.PenState.PenOpacity opacity = AnnotationManager.PenState.PenOpacity.values()[i];
                    AnnotationsTab tab = bottomTabs[i];
                    tab.setVisibility(View.VISIBLE);
                    // Each opacity value previews the current color at that alpha and is captioned
                    // with a rounded percent: alpha 64 gives 64 / 255 ≈ 0.251, so "25%".
                    tab.setOption(penState.color.iconRes, opacity.alpha / 255.0f, true, Math.round(opacity.alpha / 255.0f * 100.0f) + "%");
                    if (penState.opacity.ordinal() == i)
                    {
                        tab.setOnClickListener(null);
                    }
                    else
                    {
                        tab.setOnClickListener(new PenOpacityClickListener(this, i));

                    }
                }
            } break;
        }
    }



    /**
     * Reads the tool from the manager on every call, so the tabs follow tool changes made
     * elsewhere. A tool other than pen, eraser or blur leaves the tabs as they were.
     */
    final void refreshOptions()
    {
        AnnotationManager manager = AnnotationManager.getInstance();
        switch (manager.getTool()) {
            case PEN:
                bindPenOptions();
                break;
            case ERASER:
                bindEraserOptions();
                break;
            case BLUR:
                bindBlurOptions();
                break;

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The window closes at once, and DismissRunnable is queued to run 100 ms later on the
        // handler's thread.
        handler.postDelayed(new DismissRunnable(this), 100);

    }

    // Gives other classes of this package access to the private indicator move.
    static void animateIndicator(AnnotationPopup popup, int mode)
    {
        // Moves only the highlight; unlike setMode, it leaves mode and the tab contents unchanged.
        popup.moveIndicator(mode);
    }

    final void setMode(int mode)
    {
        // mode must be stored before refreshOptions, since each bind method reads it to choose the
        // selected top icon and the bottom option set.
        this.mode = mode;
        moveIndicator(mode);
        refreshOptions();

    }

    private void moveIndicator(int mode)
    {
        // Centers the highlight under the chosen tab: with tabsLayout at x 0, a 140-wide tab at x
        // 140 and a 100-wide highlight, x = 0 + 140 + 20 = 160. mode must be a valid topTabs
        // index.
        float x = tabsLayout.getX() + topTabs[mode].getX() + (topTabs[mode].getWidth() - tabBackground.getWidth()) / 2.0f;
        // While the highlight still sits at x 0 it is placed directly; after that it slides there
        // with a view animation.
        if (tabBackground.getX() != 0) {
            tabBackground.animate().x(x);
        }
        else
        {
            tabBackground.setX(x);
        }
    }

    private void hideBottomTabs()
    {
        for(int i = 0; i < bottomTabs.length; i++)
        {
            bottomTabs[i].setVisibility(View.GONE);
        }
    }


    public void show(View anchor)
    {
        Display display = ((Activity)contentView.getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The height comes from the content's measured height, and the popup is anchored below
        // anchor with no offset.
        this.setHeight((contentView.getMeasuredHeight()));
        showAsDropDown(anchor, 0, 0);

        // The -1 keeps the current width and changes only the height, to the popup background
        // drawable's intrinsic height.
        update(-1, popupBackground.getIntrinsicHeight());
        // The tabs are bound after the window is shown. ShowRunnable then runs after the work
        // already queued on the handler's thread.
        refreshOptions();
        handler.post(new ShowRunnable(this));
    }

    private void showTopTabs(int count)
    {
        // The first count tabs are shown and the rest hidden; a count above topTabs.length shows
        // all of them.
        for(int i = 0; i < topTabs.length; i++)
        {
            if (i < count)
                topTabs[i].setVisibility(View.VISIBLE);
            else
                topTabs[i].setVisibility(View.GONE);
        }
    }

}
