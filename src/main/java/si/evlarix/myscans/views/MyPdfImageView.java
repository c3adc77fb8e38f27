/*
 * Shows one scanned page as a bitmap thumbnail that is loaded asynchronously through the
 * BitmapRequest held in pdfPageData. In edit mode it also shows rotate and delete child views
 * pinned to the corners of the fitted image. A view flagged as an import item instead draws camera
 * and gallery buttons on an empty thumbnail, and taps on them go to the ActionListener. Loads
 * start on attach, on draw and on explicit reload calls. Cancel and detach recycle the bitmap, and
 * onDraw starts a new load when it finds the bitmap recycled, while the rendering flag keeps the
 * edit buttons hidden during a reload or rotation animation.
 */
package si.evlarix.myscans.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.CameraUtils;
import si.evlarix.myscans.pages.AppLimits;
import si.evlarix.myscans.pages.BitmapCallback;
import si.evlarix.myscans.pages.BitmapRequest;
import si.evlarix.myscans.pages.PageBitmapTask;
import si.evlarix.myscans.pages.ScanPage;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.StringResources;

public class MyPdfImageView extends MyBitmapView {

    /**
     * Receives rotate clicks as onImageAttached and delete clicks as onImageDetached;
     * clearListener sets it back to null.
     */
    PdfImageListener viewListener;
    /**
     * Set when loadPdfBitmap starts a load and cleared in its callback or by cancelLoad; isLoading
     * reads it to avoid starting duplicate loads.
     */
    PageBitmapTask loadTask;
    protected BitmapRequest pdfPageData = new BitmapRequest();
    protected boolean isImportItem = false;
    ActionListener importListener;
    private Paint textPaint;
    private Drawable cameraIcon,pdfIcon,galleryIcon;
    Drawable cameraButton,importButton,galleryButton;
    protected GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    View rotateButton, deleteButton;
    /**
     * Requested edit state; setItemToEditMode forces it to false for import items, and onDraw
     * reapplies it whenever rendering is false.
     */
    boolean editMode=false;
    /**
     * While true, onDraw does not restore the edit buttons, so they stay hidden during a reload or
     * rotation.
     */
    boolean rendering = false;


    public MyPdfImageView(Context context) {
        super(context);
    }

    public MyPdfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPdfImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initPaints() {
        super.initPaints();
        // This background doubles as the empty thumbnail whose bounds onViewRectChanged uses to
        // place the import buttons and icons.
        setEmptyBitmapThumb( getContext().getResources().getDrawable(DrawableIds.new_page_bg));
        // All three button backgrounds load the same drawable resource; they differ only in the
        // bounds that onViewRectChanged assigns.
        cameraButton = getContext().getResources().getDrawable(DrawableIds.btn_import_page);
        importButton = getContext().getResources().getDrawable(DrawableIds.btn_import_page);
        galleryButton = getContext().getResources().getDrawable(DrawableIds.btn_import_page);
        cameraIcon= getContext().getResources().getDrawable(DrawableIds.import_camera_icon);
        pdfIcon= getContext().getResources().getDrawable(DrawableIds.import_pdf_icon);
        galleryIcon= getContext().getResources().getDrawable(DrawableIds.import_gallery_icon);
        textPaint = new Paint();
        textPaint.setColor(Color.LTGRAY);

        rotateButton = new View(getContext());
        rotateButton.setBackgroundResource(DrawableIds.scanner_page_rotate_icon);
        rotateButton.setClickable(true);
        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check ignores clicks while the button is hidden outside edit
                // mode.
                if (viewListener != null && rotateButton.getVisibility() == View.VISIBLE)
                    viewListener.onImageAttached(MyPdfImageView.this);
            }
        });

        deleteButton = new View(getContext());
        deleteButton.setBackgroundResource(DrawableIds.scanner_page_delete_icon);
        deleteButton.setClickable(true);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null && deleteButton.getVisibility() == View.VISIBLE)
                    viewListener.onImageDetached(MyPdfImageView.this);
            }
        });

        addView(rotateButton);
        addView(deleteButton);
        // Both buttons start hidden until edit mode is requested.
        setItemToEditMode(false);

        setDrawingCacheEnabled(true);

        gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                onTouchDown(e);
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps are tested against the button bounds in the order camera, gallery, import.
                // Without a back camera the camera test is skipped, and because all three then
                // share one rectangle, the gallery action wins.
                if (isImportItem) {
                    if (AppFlags.debugFlag)
                        System.out.println("Edit item clicked");

                    if (CameraUtils.hasBackCamera() && cameraButton.getBounds().contains((int) e.getX(), (int) e.getY())) {
                        // A camera hit reports onCancel and a gallery hit reports onConfirm; every
                        // path returns true, so the tap counts as consumed.
                        if (importListener != null)
                            importListener.onCancel();
                    } else if (galleryButton.getBounds().contains((int) e.getX(), (int) e.getY())) {
                        if (importListener != null)
                            importListener.onConfirm();
                            return true;
                    } else if (importButton.getBounds().contains((int) e.getX(), (int) e.getY())) {
                        return true;
                    }
                } else if (viewListener != null) {
                    return true;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onTouchScroll(e1,e2,distanceX,distanceY);
                return true;

            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (viewListener != null) {
                    return true;
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        };

        // In layout-editor previews no detector is created.
        if (!isInEditMode())
            gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    // Touch hooks for subclasses, called from the gesture listener.
    protected void onTouchDown(MotionEvent e){

    }

    protected void onTouchScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){

    }

    public void setAsImporItem(boolean importItem) {
        // Becoming an import item also hides the edit buttons.
        isImportItem = importItem;
        if (isImportItem)
            setItemToEditMode(false);
    }

    public boolean getIsImporItem() {
        return isImportItem;
    }

    public void setItemToEditMode(boolean editMode){
        this.editMode = editMode;
        // Import items never enter edit mode, whatever was requested.
        if(isImportItem){
            this.editMode = false;
        }
        if(this.editMode){
            rotateButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            rotateButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void layoutViewRect() {
        // Hides both buttons without changing editMode, so onDraw can show them again once
        // rendering is false.
        rotateButton .setVisibility(View.INVISIBLE);
        deleteButton .setVisibility(View.INVISIBLE);

    }

    public void setMyPdfImageViewImportListener(ActionListener listener) {
        importListener = listener;
    }

    public void setMyPdfImageViewListener(PdfImageListener listener) {
        viewListener = listener;
    }

    public void clearListener() {
        viewListener = null;
    }
    public void setPdfPage(ScanPage page) {
        pdfPageData.setPage(page);
    }

    public void setDebugFlags(boolean log, boolean trace) {
        // Stores the two flags in the request's maxSize and highQuality fields, then recycles the
        // current bitmap so the next draw reloads with them; maxSize also turns on the bitmap
        // config log in loadPdfBitmap.
        pdfPageData. maxSize = log;
        pdfPageData. highQuality = trace;
        if (getBitmap() != null && !getBitmap().isRecycled())
            getBitmap().recycle();
    }


    public BitmapRequest getPdfPageData() {
        return pdfPageData;
    }

    public float getBitmapWidth() {
        // Returns -1 when there is no bitmap; otherwise it returns the width of the fitted image
        // rectangle rather than the bitmap's pixel width.
        return (getBitmap() == null ? -1 : fitRect.width());
    }


    public void reloadPage(final int index, final Runnable done) {
        // The animated path clears this flag when its animation ends; otherwise it is cleared once
        // the reload has run, so onDraw can restore the edit buttons.
        rendering = true;
        // Hides the edit buttons for the duration of the reload.
        layoutViewRect();
        requestLayout();
        // After 50 ms the cached bitmap is evicted under the request's toString key, so the next
        // load cannot reuse it. rotatePage decides whether the animated reload is needed.
        postDelayed(new Runnable() {
            public void run() {
                AppLimits.getInstance().evictBitmap(pdfPageData.toString());
                if (pdfPageData.rotatePage(index))
                    animateFitPage(index, done);
                else {
                    rendering = false;
                    invalidate();
                    if (done != null)
                        done.run();
                }
            }
        }, 50);
    }

    private void animateFitPage(final int index, final Runnable done) {
        // Without a bitmap there is nothing to animate, so the flag is cleared and done still
        // runs.
        if (getBitmap() == null) {
            rendering = false;
            if (done != null)
                done.run();
            return;
        }
        rendering = true;
        float w = getBitmap().getWidth();
        float h = getBitmap().getHeight();
        // Ratio of the short side to the long side; for example, a 600x800 bitmap gives 0.75,
        // which is passed to animateToRotation together with the old height h0.
        final float scaleFit = (w > h ? h : w) / (float) (w > h ? w : h);

        final float h0 = getBitmap().getHeight();

        // Both sizes are read before recycling because the bitmap cannot be used afterwards; the
        // new load replaces it.
        getBitmap().recycle();

        loadPdfBitmap(new Runnable() {
            @Override
            public void run() {
                animateToRotation(index, scaleFit, h0, new Runnable() {
                    @Override
                    public void run() {
                        if (done != null)
                            done.run();
                        // Restoring the buttons, clearing rendering and relaying out are posted,
                        // so they run after done on a later message-loop turn.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setItemToEditMode(editMode);
                                rendering = false;
                                relayout();
                            }
                        });
                    }
                });
            }
        });
    }

    public void refreshPage() {
        relayout();
        loadPageBitmap();
    }

    protected synchronized void loadPageBitmap() {
        loadPdfBitmap(null);
    }

    /**
     * Does nothing in layout previews; otherwise it relayouts first and keeps the returned task so
     * isLoading and cancelLoad can see it.
     */
    synchronized private void loadPdfBitmap(final Runnable done) {
        if (!isInEditMode()) {
            relayout();
            loadTask = pdfPageData.load(new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap b) {
                    if (b != null) {
                        // The previous bitmap is recycled before it is replaced.
                        if (getBitmap() != null && !getBitmap().isRecycled())
                            getBitmap().recycle();
                        if (getPdfPageData().maxSize) {
                            Log.e("bm config", " " + b.getConfig().name() + " " + b.getWidth() + " " + b.getHeight());
                        }
                        setBitmap(b);
                    }
                    loadTask = null;
                    // With a done callback, the caller takes over layout and redraw; otherwise the
                    // view relayouts and uses postInvalidate, which may be called off the UI
                    // thread.
                    if (done != null)
                        done.run();
                    else {
                        relayout();
                        postInvalidate();
                    }
                }
            });
        }
    }

    public void cancelLoad() {
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = null;

        // The bitmap is left recycled rather than null, which onDraw treats as a signal to reload
        // once no task is pending.
        if (getBitmap() != null && !getBitmap().isRecycled())
            getBitmap().recycle();
    }

    public boolean isLoading() {
        return loadTask != null;
    }

    public void reload() {
        cancelLoad();
        loadPageBitmap();
        invalidate();
    }

    public void ensureBitmap() {
        // The loading check prevents a second task from starting while one is pending.
        if ((getBitmap() == null || getBitmap().isRecycled()) && !isLoading())
            loadPageBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getBitmap() != null) {
            // A recycled bitmap with no pending task restarts the load, and the buttons stay
            // hidden until the load finishes.
            if (getBitmap().isRecycled() && !isLoading()) {
                loadPageBitmap();
                layoutViewRect();
            } else if (!rendering) {
                setItemToEditMode(editMode);
            }
            super.onDraw(canvas);
        }else {
            layoutViewRect();
            if(isImportItem){
                // Both labels start 20% of the camera icon's width past its right edge. The text
                // size is 30% of the button height, and placing the baseline at the button centre
                // plus 0.4 of the text size roughly centres the text vertically.
                float textX = cameraIcon.getBounds().right+ cameraIcon.getBounds().width()*0.2f;
                float iconsay = cameraButton.getBounds().height()*0.3f;
                textPaint.setTextSize(iconsay);

                // Without a back camera, only the gallery button, icon and label are drawn.
                if(CameraUtils.hasBackCamera()) {
                    cameraButton.draw(canvas);
                    cameraIcon.draw(canvas);
                    canvas.drawText(getContext().getResources().getString(StringResources.Take_photo), textX,cameraButton.getBounds().top + cameraButton.getBounds().height() * 0.5f + textPaint.getTextSize() * 0.4f,textPaint);

                    galleryButton.draw(canvas);
                    galleryIcon.draw(canvas);
                    canvas.drawText(getContext().getResources().getString(StringResources.gallery), textX,galleryButton.getBounds().top + galleryButton.getBounds().height() * 0.5f + textPaint.getTextSize() * 0.4f,textPaint);
                }else {
                    galleryButton.draw(canvas);
                    galleryIcon.draw(canvas);
                    canvas.drawText(getContext().getResources().getString(StringResources.gallery), textX,galleryButton.getBounds().top + galleryButton.getBounds().height() * 0.5f + textPaint.getTextSize() * 0.4f,textPaint);
                }
            }else
                super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (AppFlags.debugFlag)
            System.out.println("view detached " + pdfPageData);
        cancelLoad();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Import items have no page bitmap to load.
        if (!isImportItem) {
            if (AppFlags.debugFlag)
                System.out.println("view attached " + pdfPageData + " " + getWidth());
            // While the width is still zero, the refresh is posted instead of run immediately.
            if (getWidth() > 0)
                refreshPage();
            else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPage();
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only import items feed the gesture detector; other items rely on the parent class's
        // touch handling.
        if (isImportItem) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onViewRectChanged(RectF viewRect) {
        // Stores the view rectangle's size in the request's scaleX and scaleY fields, which the
        // next load uses.
        pdfPageData. scaleX = viewRect.width();
        pdfPageData. scaleY = viewRect.height();
        if (isImportItem) {
            Rect r = new Rect();
            Rect empty = getEmptyBitmapThumb().getBounds();
            // Buttons are 90% of the empty thumbnail's width and 1/3.5 of that in height; for
            // example, a width of 1000 gives 900x257.
            float w = empty.width() * 0.9f;
            float h = w / 3.5f;
            r.set(0,0,(int)w,(int)h);

            if(CameraUtils.hasBackCamera()) {
                // The gallery button's top edge sits at the thumbnail's vertical centre. The
                // camera button is 1.2 button heights above it, and the import button is 2.4 below
                // the camera, which puts it 1.2 below the gallery button.
                r.offset(empty.left + (int)((empty.width()-w)/2f), empty.top + (int)((empty.height()-h)/2f+h/2f));
                galleryButton.setBounds(r);
                r.offset(0, -(int) (r.height() * 1.2f));
                cameraButton.setBounds(r);
                r.offset(0, (int) (r.height() * 2.4f));
                importButton.setBounds(r);
            }else {
                // Without a camera, all three buttons share one centred rectangle.
                r.offset(empty.left + (int)((empty.width()-w)/2f), empty.top + (int)((empty.height()-h)/2f));
                galleryButton.setBounds(r);
                cameraButton.setBounds(r);
                importButton.setBounds(r);
            }

            // Icons are scaled to 60% of the button height, centred horizontally at 20% of the
            // button width from its left edge, and centred vertically on the button.
            float scale = h*0.6f/(float) cameraIcon.getIntrinsicHeight();
            float imgXOffset = w*0.2f;
            r.set(0,0,(int) (cameraIcon.getIntrinsicWidth()*scale), (int) (cameraIcon.getIntrinsicHeight()*scale));
            r.offset((int) (cameraButton.getBounds().left+ (imgXOffset - r.width()/2f)), (int) (cameraButton.getBounds().centerY()-r.height()/2f));
            cameraIcon.setBounds(r);

            r.set(0,0,(int) (galleryIcon.getIntrinsicWidth()*scale), (int) (galleryIcon.getIntrinsicHeight()*scale));
            r.offset((int) (galleryButton.getBounds().left + (imgXOffset - r.width()/2f)), (int) (galleryButton.getBounds().centerY()-r.height()/2f));
            galleryIcon.setBounds(r);
        }
    }

    @Override
    public void onFitRectChanged(RectF fitRect) {
        // Pins the rotate button to the fit rectangle's top-left corner and the delete button to
        // its top-right corner; each coordinate is set only when it changed.
        if (rotateButton.getX() != (int) fitRect.left)
            rotateButton.setX((int) fitRect.left);
        if (rotateButton.getY() != (int) fitRect.top)
            rotateButton.setY((int) fitRect.top);
        if (deleteButton.getX() != (int) fitRect.right - deleteButton.getWidth())
            deleteButton.setX((int) fitRect.right - deleteButton.getWidth());
        if (deleteButton.getY() != (int) fitRect.top)
            deleteButton.setY((int) fitRect.top);
    }

}
