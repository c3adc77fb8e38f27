/*
 * Pages through document pages, one AnnotationView per page made by the adapter, and splits
 * touches between the pager's own swiping and a separate ViewTouchHandler that zooms and pans the
 * current page. setPrimaryItem makes the newly shown view current, points the touch handler at it
 * and drops the previous page to its small bitmap. Zooming past 1, or entering annotation mode,
 * reloads the current page at full size. A double tap, or pinching below 0.7, animates the current
 * page down onto the on-screen spot of the image given to setCurrentImage and then reports
 * onIndexRemoved. setViewTouchHandler must be called before touches arrive or the scroll mode is
 * set, and initAdapter before paging.
 */
package si.evlarix.myscans.views;

import android.animation.Animator;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import si.evlarix.myscans.annotations.AnnotationTool;
import si.evlarix.myscans.annotations.AnnotationView;
import si.evlarix.myscans.annotations.StampManager;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.myscans.imaging.AppFlags;

public class PageViewer extends ViewPager
{
    /**
     * Image whose screen position and bitmap width are the target of animateToPointer; set through
     * setCurrentImage.
     */
    MyPdfImageView currentImage;
    /**
     * Page view the adapter last made primary; null until the first setPrimaryItem call, and the
     * methods that use it do not guard against that.
     */
    AnnotationView currentView;
    IndexSelectionListener listener;
    private ViewTouchHandlerListener touchListener;
    private ViewTouchHandler touchHandler;
    /**
     * True while the pager reports a drag; onTouchEvent then hands every event straight to the
     * pager.
     */
    boolean dragging = false;
    /**
     * Set when the shrink animation starts and cleared only by stopAnimating; while set, taps are
     * ignored and every pinch scale counts as within the limit.
     */
    boolean animating = false;
    /**
     * Every page view the adapter has instantiated and not yet destroyed.
     */
    ArrayList<AnnotationView> views = new ArrayList<AnnotationView>();
    boolean annotationMode = false;

    public PageViewer(Context context) {
        super(context);
        init();
    }

    public PageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // SETTLING leaves dragging unchanged, so once a drag starts the flag stays true until the
        // pager is idle again.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if(listener!=null) listener.onIndexSelected(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch(arg0)
                {
                    case SCROLL_STATE_IDLE:
                        dragging = false;
                        break;
                    case SCROLL_STATE_DRAGGING:
                        dragging = true;
                        break;
                    case SCROLL_STATE_SETTLING:
                        break;
                }
            }

        });

        // These callbacks take effect only once setViewTouchHandler registers them with a handler.
        touchListener = new ViewTouchHandlerListener() {

            @Override
            public void onSingleTap() {
                if(animating || annotationMode) return;
                if(listener!=null) listener.onIndexChanged(getCurrentItem());
            }

            @Override
            public void onDoubleTap() {
                if(animating || annotationMode) return;
                animateToPointer();
            }

            @Override
            public void onScaleChanged(float scale) {
                // Zooming past the fitted size needs the full-size bitmap; zooming back down does
                // not switch to a smaller one here.
                if(scale > 1f)
                    loadFullPage();
            }

            @Override
            public boolean isScaleWithinLimit(float scale) {
                // In annotation mode no scale is within the limit, so a pinch never leaves the
                // page there. Example outside both modes: scale 0.6 starts animateToPointer and
                // returns true, scale 0.8 returns false.
                if(animating)
                    return true;
                if(annotationMode)
                {
                    return false;
                }
                if(scale<0.7f) {
                    animateToPointer();
                    return true;
                }
                return false;
            }

        };

    }

    public void stopAnimating()
    {
        animating = false;
    }

    /**
     * Entering loads the current page at full size in high quality; leaving clears the view, drops
     * to the small bitmap and reloads it, then scrolling follows the stamp tool.
     */
    public void setAnnotationMode(boolean active)
    {
        annotationMode = active;
        if(annotationMode)
            loadFullPage();
        else
        {
            currentView.reset();
            loadSmallPage();
            currentView.loadPageBitmap();
        }
        updateScrollable();
    }

    public void refreshCurrentView()
    {
        currentView.addStamp();
    }

    public void unloadCurrentPage()
    {
        currentView.layoutBitmap();
        loadSmallPage();

    }

    public boolean isCurrentPageActive()
    {
        return currentView.hasAnnotations();
    }

    /**
     * Reloads unless the page data is already at max size with highQuality equal to
     * annotationMode. Example: a max-size page without highQuality is reloaded when annotation
     * mode turns on, but left alone on a zoom outside it.
     */
    final void loadFullPage()
    {
        if(!(currentView.getPdfPageData().maxSize && annotationMode==currentView.getPdfPageData().highQuality)) {
            currentView.setDebugFlags(true, annotationMode);
            currentView.cancelLoad();
            currentView.refreshPage();
        }
    }

    /**
     * Only a page carrying the max-size or the high-quality flag is reloaded, so a page already
     * small is left as it is.
     */
    final void loadSmallPage()
    {
        Log.e("small load", "small load "+currentView.getPdfPageData().maxSize+" "+currentView.getPdfPageData().highQuality);
        if(currentView!=null && (currentView.getPdfPageData().maxSize || currentView.getPdfPageData().highQuality))
        {
            currentView.reset();
            currentView.setDebugFlags(false, false);
            currentView.loadPageBitmap();
        }
    }

    public void updateScrollable()
    {
        // Scrolling is allowed only while no stamp tool is selected, so drags on the page go to
        // the tool instead.
        if(StampManager.getInstance().getMode()== AnnotationTool.NONE)
        {
            touchHandler.setCanBeScrollable(true);
        }
        else
            touchHandler.setCanBeScrollable(false);
        currentView.layoutViewRect();
    }

    public void animateToPointer()
    {
        animating = true;
        float xV, yV;
        // Translation that puts the view's center on the center of currentImage as last measured.
        // Example: image at x 100, 200 wide, in a pager 1000 wide gives xV = 100 + 100 - 500 =
        // -400.
        xV = location[0] + currentImage.getWidth()/2f - getWidth()/2f;
        yV = location[1] + currentImage.getHeight()/2f - getHeight()/2f;

        currentView.animate().cancel();
        currentView.animate().scaleX(getScaleDownFactor()).scaleY(getScaleDownFactor()).translationX(xV).translationY(yV).setListener(new Animator.AnimatorListener(){

            // End and cancel both clear the listener and report the current index as removed, so
            // the report happens however the animation stops.
            @Override
            public void onAnimationCancel(Animator arg0) {
                currentView.animate().setListener(null);
                if(listener!=null)
                {
                    listener.onIndexRemoved(getCurrentItem());
                }
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                currentView.animate().setListener(null);
                if(listener!=null)
                {
                    listener.onIndexRemoved(getCurrentItem());
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {

            }});
        currentView.animate().start();
    }

    public void setPageViewerListener(IndexSelectionListener listener)
    {
        this.listener = listener;
    }

    public void setViewTouchHandler(ViewTouchHandler handler)
    {
        this.touchHandler = handler;
        this.touchHandler.setViewTouchHandlerListener(touchListener);
    }

    int[] location = new int[2];

    /**
     * Reads the image's screen position now and again 310 ms later, so the later position is the
     * one animateToPointer uses; returns the image it replaces, or null the first time.
     */
    public MyPdfImageView setCurrentImage(MyPdfImageView image)
    {
        MyPdfImageView oldView = currentImage;
        currentImage = image;
        postDelayed(new Runnable()
        {

            @Override
            public void run() {
                currentImage.getLocationOnScreen(location);
            }

        }, 310  );
        currentImage.getLocationOnScreen(location);

        return oldView;
    }

    /**
     * Ratio of currentImage's bitmap width to the page view's; scaling the page by it makes it end
     * at the image's width.
     */
    public float getScaleDownFactor()
    {
        return currentImage.getBitmapWidth()/currentView.getBitmapWidth();
    }



    /**
     * Cancels pending loads on every live page view; the views stay in the list.
     */
    public void releaseViews()
    {
        for(MyPdfImageView view : views)
        {
            view.cancelLoad();
        }
    }

    /**
     * Clears the scale and translation the shrink animation leaves on each view, then hands the
     * current page data to execute.
     */
    public void resetViewTransforms()
    {
        for(MyPdfImageView view : views)
        {
            view.reload();
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        }
        releaseCurrentData();
    }

    public void notifyPageChanged()
    {
        touchHandler.setTargetView(currentView, currentView.fitRect);
    }

    /**
     * Re-binds each view to the page at its tag position; a view whose position is now past the
     * end of the page list keeps its old page.
     */
    public void refreshPages()
    {
        for(MyPdfImageView view : views)
        {
            int index = (Integer)view.getTag();
            if(index < AppLimits.getInstance().pages.size())
                view.setPdfPage(AppLimits.getInstance().pages.get(index));
        }
    }

    boolean touchHandled = false;

    /**
     * Returning true sends the gesture to onTouchEvent instead of the child views, and
     * touchHandled is cleared so the gesture starts with the touch handler.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        touchHandled = false;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In annotation mode the pager never swipes: the touch handler always sees the event, and
        // the page view also does while a stamp tool is active.
        if(annotationMode)
        {
            touchHandler.handleTouch(event);
            if(StampManager.getInstance().getMode()!=AnnotationTool.NONE)
            {
                currentView.handleTouch(event);
            }
        }
        else if(!dragging && !touchHandled)
        {
            boolean touchResult = touchHandler.handleTouch(event);
            if(!touchResult)
            {
                // the touch handler declined: let the pager take the gesture from here
                touchHandled = true;
                // Rewriting the event as ACTION_DOWN gives the pager a fresh gesture start at this
                // point, so its drag begins here and not at the first touch-down.
                event.setAction(MotionEvent.ACTION_DOWN);
            }
        }

        // Only once dragging or taken over does the pager see the event; an exception from it is
        // swallowed and the event still counts as consumed.
        if(dragging || touchHandled)
        try
        {
            return super.onTouchEvent(event);
        }catch(Exception e){ }

        return true;
    }

    public void releaseCurrentData() {
        // Does nothing before any page has been made primary.
        if(currentView!=null)
            currentView.getPdfPageData().execute();
    }

    public void initAdapter()
    {
        this.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                if(AppFlags.debugFlag)
                System.out.println("Destroy item "+position);
                // The object is always an AnnotationView returned by instantiateItem, so both
                // casts hold.
                MyPdfImageView item = (MyPdfImageView)object;
                item.cancelLoad();
                container.removeView(item);
                ((AnnotationView)object).setDebugFlags(false, false);
                views.remove(((AnnotationView)object));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position){
                if(AppFlags.debugFlag)
                System.out.println("Instantiate item "+position);
                // This local shadows the currentView field; creating a page never changes which
                // page is current.
                AnnotationView currentView = new AnnotationView(getContext());
                currentView.setMargins(0f,0f);
                currentView.setPdfPage(AppLimits.getInstance().pages.get(position));
                // The position tag is what refreshPages reads to find the view's page.
                currentView.setTag(position);
                container.addView(currentView);
                views.add(currentView);
                return currentView;
            }



            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0==arg1;
            }

            @Override
            public int getCount() {
                return AppLimits.getInstance().pages.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position,
                                       Object object) {
                if(AppFlags.debugFlag)
                System.out.println("Set primary item "+position);
                if(object==null)
                    return;

                // Re-selecting the current page only makes sure its bitmap is present.
                if(currentView==object)
                {
                    if(AppFlags.debugFlag)
                        System.out.println("Currently active already set");
                    currentView.ensureBitmap();
                    return;
                }

                // loadSmallPage acts on currentView, so the previous page must be shrunk before
                // the field is reassigned.
                if(currentView!=null)
                {

                    currentView.clearListener();
                    loadSmallPage();
                }
                System.out.println("Set primary item "+position);

                currentView = (AnnotationView)object;

                // Points the touch handler at the new page and its fit rectangle, sets scrolling
                // by the stamp tool, then loads the page bitmap.
                notifyPageChanged();
                updateScrollable();

                currentView.ensureBitmap();
                releaseCurrentData();
            }

        });
    }

    public AnnotationView getCurrentView()
    {
        return currentView;
    }

}
