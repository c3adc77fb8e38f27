/*
 * Shows a drop-down PopupWindow for choosing annotation settings: a top row of up to three tabs
 * and a bottom row of option buttons whose content depends on the current StampManager mode (blur,
 * pen or eraser). showAt sizes and shows the window, then refreshOptions reads the mode and
 * settings from the StampManager singleton and rebuilds both rows through one of three populate
 * methods. Clicking an option writes the new value to StampManager, tells the OptionSelectListener
 * and refreshes again, so the rows follow the singleton's state. selectedTab is kept across modes,
 * decides which option set the bottom row lists, and is changed by tab clicks, which also slide
 * the indicator.
 */
package si.evlarix.myscans.options;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;
import si.evlarix.res.StyleIds;
import si.evlarix.res.ViewIds;
import si.evlarix.myscans.annotations.BlurIntensity;
import si.evlarix.myscans.annotations.EraserColor;
import si.evlarix.myscans.annotations.EraserSettings;
import si.evlarix.myscans.annotations.EraserSize;
import si.evlarix.myscans.annotations.PenColor;
import si.evlarix.myscans.annotations.PenOpacity;
import si.evlarix.myscans.annotations.PenSettings;
import si.evlarix.myscans.annotations.PenSize;
import si.evlarix.myscans.annotations.StampManager;
import si.evlarix.myscans.annotations.StampSettings;
import si.evlarix.myscans.annotations.StampSize;

public class AnnotationOptionsPopup extends PopupWindow {
    /**
     * Told after every option change; may be null, and each click handler checks for that before
     * calling it.
     */
    OptionSelectListener listener;
    /**
     * Used only for its intrinsic height, which showAt applies as the popup height once the window
     * is shown.
     */
    private Drawable background;
    private LinearLayout tabsLayout;
    private LinearLayout bottomLayout;
    /**
     * Sliding highlight that moveIndicator centres under the selected tab.
     */
    private View tabBackground;
    /**
     * Three slots, the most tabs any mode uses (pen); setTabCount hides the unused ones in the
     * two-tab modes.
     */
    private OptionTabView[] tabViews = new OptionTabView[3];
    /**
     * One reusable button per PenColor value; every populate loop indexes this array by the
     * ordinal of its own enum, so no other option enum may have more values than PenColor.
     */
    private OptionTabView[] optionViews = new OptionTabView[PenColor.values().length];


    /**
     * Index into tabViews; setTabCount resets it to 0 when the new mode has fewer tabs.
     */
    private int selectedTab = 0;

    /**
     * Set to true when the views are built and set to false 100 ms after a dismiss; nothing else
     * shown here sets it back to true.
     */
    boolean ready = true;

    /**
     * Bound to the looper of the thread that builds the popup; showAt and dismiss use it to defer
     * work to a later message.
     */
    private Handler handler = new Handler();

    private View contentView;

    public AnnotationOptionsPopup(Context context) {
        // The layout is inflated with no parent, so its root layout params are not applied;
        // initViews sets the width explicitly, and showAt sets the height.
        super(LayoutInflater.from(context).inflate(LayoutIds.annotation_options_popup,null));
        contentView = getContentView();
        background = context.getResources().getDrawable(DrawableIds.annotate_popup_bg);

        initViews();
    }

    private void initViews(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(StyleIds.PopupAnimation);
        // PopupWindow handles outside touches through its background, so an empty non-null
        // drawable gives it one without drawing anything.
        setBackgroundDrawable(new BitmapDrawable((Resources) null));
        setOutsideTouchable(true);
        tabsLayout = (LinearLayout)contentView.findViewById(ViewIds.annotationTabsLayout);
        bottomLayout = (LinearLayout)contentView.findViewById(ViewIds.annotationBottomLayout);
        tabBackground = contentView.findViewById(ViewIds.annotationTabBg);

        // Each tab listener captures its own index copy, since the loop variable cannot be used
        // inside the anonymous class.
        for (int i=0; i<tabViews.length; i++){
            tabViews[i] = new OptionTabView(contentView.getContext());
            tabsLayout.addView(tabViews[i]);
            // Called after addView so the cell already has LinearLayout params, which setWidthDp
            // reuses.
            tabViews[i].setWidthDp(70);
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // Option buttons start without click listeners; the populate methods attach or clear one
        // on each refresh.
        for (int i=0; i<optionViews.length; i++){
            optionViews[i] = new OptionTabView(contentView.getContext());
            bottomLayout.addView(optionViews[i]);
            optionViews[i].setWidthDp(56);
        }
        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        contentView.setDrawingCacheEnabled(true);
        ready = true;
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public boolean isReady(){
        return ready;
    }

    /**
     * Closes the window at once and flips the ready flag only 100 ms later, so isReady keeps
     * returning true for that short interval.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = false;
            }
        },100);
    }

    /**
     * Stores the tab, slides the indicator to it, then rebuilds both rows so the bottom row lists
     * that tab's options.
     */
    private void selectTab(int index){
        selectedTab = index;
        moveIndicator(selectedTab);
        refreshOptions();
    }

    /**
     * Centres the indicator under the tab: with a tab 140 px wide at x 280 and an indicator 100 px
     * wide, newX is tabsLayout x plus 280 plus 20. It jumps into place while its x is still 0 and
     * animates for every later move. Tab positions and widths are read directly, so this only
     * gives correct values after layout.
     */
    final void moveIndicator(int position){
        float newX = tabsLayout.getX() + tabViews[position].getX() + (tabViews[position].getWidth() - tabBackground.getWidth())/2f;
        if (tabBackground.getX() != 0){
            tabBackground.animate().x(newX);
        }else {
            tabBackground.setX(newX);
        }
    }

    /**
     * Chooses the populate method from the current StampManager mode; any other mode leaves both
     * rows as they are.
     */
    final void refreshOptions(){
        switch (StampManager.getInstance().getMode()){
            case BLUR:
                populateBlurOptions(); break;
            case PEN:
                populatePenOptions(); break;
            case ERASER:
                populateEraserOptions(); break;
        }
    }

    /**
     * Blur mode has two tabs, size and intensity. A tab's icon uses its selected drawable only
     * while that tab is the active one.
     */
    private void populateBlurOptions(){
        StampSettings options = StampManager.getInstance().getSettings();
        setTabCount(2);
        tabViews[0].setOption(
                selectedTab == 0 ? options.size.selectedRes : options.size.labelRes,
                1,false, StringResources.Size);
        tabViews[1].setOption(
                selectedTab == 1 ? options.intensity.selectedRes : options.intensity.labelRes,
                1,false, StringResources.Intensity);

        // All option buttons are hidden first, and the loop below shows only as many as the active
        // enum has values.
        hideOptions();
        switch (selectedTab){
            case 0:
                for (int i=0; i< StampSize.values().length; i++){
                    final StampSize size = StampSize.values()[i];
                    final OptionTabView optionView = optionViews[i];
                    optionView.setVisibility(View.VISIBLE);
                    // The current value is drawn with its selected drawable, and its listener is
                    // cleared because buttons are reused between refreshes and may still hold an
                    // older one.
                    if (options.size.ordinal() == i){
                        optionView.setOption(size.selectedRes,1,false,0);
                        optionView.setOnClickListener(null);
                    }else {
                        optionView.setOption(size.labelRes,1,false,0);
                        final int index = i;
                        optionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After storing the value, refreshOptions redraws the row so the
                                // clicked button becomes the selected one.
                                StampManager.getInstance().setSize(StampSize.values()[index]);
                                if (listener != null){
                                    listener.onOptionChanged();
                                }
                                refreshOptions();
                            }
                        });
                    }
                }
                break;
            case 1:
                for (int i=0; i< BlurIntensity.values().length; i++){
                    final BlurIntensity intensity = BlurIntensity.values()[i];
                    final OptionTabView optionView = optionViews[i];
                    optionView.setVisibility(View.VISIBLE);
                    if (options.intensity.ordinal() == i){
                        optionView.setOption(intensity.selectedRes,1,false, 0);
                        optionView.setOnClickListener(null);
                    }else {
                        optionView.setOption(intensity.labelRes,1,false,0);
                        final int index = i;
                        optionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StampManager.getInstance().setIntensity(BlurIntensity.values()[index]);
                                if (listener != null){
                                    listener.onOptionChanged();
                                }
                                refreshOptions();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Pen mode has three tabs: size, colour, and opacity drawn with the current colour's drawable
     * at the current alpha with a text marker.
     */
    private void populatePenOptions(){
        PenSettings options =StampManager.getInstance().getCallbacks();
        setTabCount(3);
        tabViews[0].setOption(
                selectedTab == 0 ? options.size.selectedRes : options.size.labelRes,
                1,false, StringResources.Size);
        // The colour and opacity tab icons always show the current colour, whichever tab is
        // active.
        tabViews[1].setOption(
                options.color.labelRes, 1,false, StringResources.Color);
        tabViews[2].setOption(
                options.color.labelRes, options.opacity.alpha /255f,true, StringResources.Opacity);

        hideOptions();
        switch (selectedTab){
            case 0:
                for (int i=0; i< PenSize.values().length; i++){
                    final PenSize size = PenSize.values()[i];
                    final OptionTabView optionView = optionViews[i];
                    optionView.setVisibility(View.VISIBLE);
                    if (options.size.ordinal() == i){
                        optionView.setOption(size.selectedRes,1,false,0);
                        optionView.setOnClickListener(null);
                    }else {
                        optionView.setOption(size.labelRes,1,false,0);
                        final int index = i;
                        optionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen PenSize is passed to setCreatedCallback, the setter
                                // this popup uses for pen size.
                                StampManager.getInstance().setCreatedCallback(PenSize.values()[index]);
                                if (listener != null){
                                    listener.onOptionChanged();
                                }
                                refreshOptions();
                            }
                        });
                    }
                }
                break;
            case 1:
                for (int i=0; i< PenColor.values().length; i++){
                    final PenColor color = PenColor.values()[i];
                    final OptionTabView optionView = optionViews[i];
                    optionView.setVisibility(View.VISIBLE);
                    // Colour buttons always use their label drawable; the current colour is
                    // instead marked by the overlay icon that showSelected reveals.
                    optionView.setOption(color.labelRes,1,false, 0);
                    if (options.color.ordinal() == i){
                        optionView.setOnClickListener(null);
                        optionView.showSelected();
                    }else {
                        final int index = i;
                        optionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen PenColor is passed to setDeletedCallback.
                                StampManager.getInstance().setDeletedCallback(PenColor.values()[index]);
                                if (listener != null){
                                    listener.onOptionChanged();
                                }
                                refreshOptions();
                            }
                        });
                    }
                }
                break;
            case 2:
                for (int i=0; i< PenOpacity.values().length; i++){
                    final PenOpacity opacity = PenOpacity.values()[i];
                    final OptionTabView optionView = optionViews[i];
                    optionView.setVisibility(View.VISIBLE);
                    // Each opacity button previews the current colour at that opacity with a
                    // percentage title; for alpha 128 the value is 128/255 = 0.502, shown as
                    // "50%".
                    optionView.setOptionText(options.color.labelRes,
                            opacity.alpha/255f,true,
                            Math.round(opacity.alpha/255f*100)+"%");
                    if (options.opacity.ordinal() == i){
                        optionView.setOnClickListener(null);
                    }else {
                        final int index = i;
                        optionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen PenOpacity is passed to setSelectedCallback.
                                StampManager.getInstance().setSelectedCallback(PenOpacity.values()[index]);
                                if (listener != null){
                                    listener.onOptionChanged();
                                }
                                refreshOptions();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Eraser mode has two tabs, size and colour; the eraser values are read through
     * getItemCallbacks.
     */
    private void populateEraserOptions(){
        EraserSettings options = StampManager.getInstance().getItemCallbacks();
        setTabCount(2);
        tabViews[0].setOption(
                selectedTab == 0 ? options.size.selectedRes : options.size.labelRes,
                1,false, StringResources.Size);
        tabViews[1].setOption(
                options.color.labelRes, 1,false, StringResources.Color);

        hideOptions();
        switch (selectedTab){
            case 0:
                for (int i = 0; i< EraserSize.values().length; i++){
                    final EraserSize size = EraserSize.values()[i];
                    final OptionTabView optionView = optionViews[i];
                    optionView.setVisibility(View.VISIBLE);
                    if (options.size.ordinal() == i){
                        optionView.setOption(size.selectedRes,1,false, 0);
                        optionView.setOnClickListener(null);
                    }else {
                        optionView.setOption(size.labelRes,1,false,0);
                        final int index = i;
                        optionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen EraserSize is passed to setItemClickCallback.
                                StampManager.getInstance().setItemClickCallback(EraserSize.values()[index]);
                                if (listener != null){
                                    listener.onOptionChanged();
                                }
                                refreshOptions();
                            }
                        });
                    }
                }
                break;
            case 1:
                for (int i=0; i< EraserColor.values().length; i++){
                    final EraserColor color = EraserColor.values()[i];
                    final OptionTabView optionView = optionViews[i];
                    optionView.setVisibility(View.VISIBLE);
                    optionView.setOption(color.labelRes,1,false, 0);
                    if (options.color.ordinal() == i){
                        optionView.setOnClickListener(null);
                    }else {
                        final int index = i;
                        optionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen EraserColor is passed to setItemLongClickCallback.
                                StampManager.getInstance().setItemLongClickCallback(EraserColor.values()[index]);
                                if (listener != null){
                                    listener.onOptionChanged();
                                }
                                refreshOptions();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Clamps selectedTab before the populate methods use it as a case label: leaving pen mode on
     * the opacity tab (2) for a two-tab mode resets it to 0.
     */
    private void setTabCount(int tabCount){
        if (selectedTab >= tabCount) selectedTab = 0;
        for (int i=0; i<tabViews.length; i++){
            if (i<tabCount){
                tabViews[i].setVisibility(View.VISIBLE);
            }else {
                // GONE rather than INVISIBLE, so hidden tabs take no space in the row.
                tabViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void hideOptions(){
        for (int i=0; i<optionViews.length; i++)optionViews[i].setVisibility(View.GONE);
    }

    /**
     * Call with a view that is attached to an Activity window, since the content context is cast
     * to Activity.
     */
    public void showAt(View parent){
        // the display size is read but not used
        Display display = ((Activity)contentView.getContext()).getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        // The measured height is whatever the last measure pass left; before any measure it is 0,
        // and update below replaces it anyway.
        setHeight(contentView.getMeasuredHeight());
        showAsDropDown(parent, 0, 0);
        // Passes -1 for the width and the background drawable's intrinsic height for the height.
        update(-1,background.getIntrinsicHeight());
        refreshOptions();
        // Runs again on a later main-thread message, when the tab views have had a chance to be
        // laid out, so moveIndicator reads real positions and widths instead of zeros.
        handler.post(new Runnable() {
            @Override
            public void run() {
                moveIndicator(selectedTab);
                refreshOptions();
            }
        });
    }
}
