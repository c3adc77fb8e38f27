/*
 * Page view that edits a scanned page bitmap with the pen, eraser, blur and stamp tools chosen
 * through AnnotationManager. handleTouch maps screen touches into page coordinates and, depending
 * on the tool, extends StrokeLine paths, blurs circular patches straight into the bitmap, or
 * selects and drags AnnotationItem stamps. Pending lines are painted over the bitmap in onDraw and
 * rasterized into it by commitLines when the pen or zoom changes or blur is chosen.
 * applyAnnotations also bakes in the stamps and hands the bitmap to the page data.
 * applyToolSettings prepares strokePaint and the blur mask and brush that drawing and blurring
 * use.
 */
package si.evlarix.myscans.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import si.evlarix.myscans.imaging.MatConverter;
import si.evlarix.myscans.views.MyPdfImageView;

public class MyAnnotationView extends MyPdfImageView {
    /**
     * Reused by blurAt to hold the circular clip for each brush dab.
     */
    private Path path = new Path();

    public interface ViewerSizeListener {
        void getOffset(int [] offset);
    }

    /**
     * Square scratch bitmap, one brush width per side, that receives each blurred patch; rebuilt
     * by updateBrush and freed by reset.
     */
    private Bitmap brushBitmap;

    /**
     * Snapshot of the page bitmap taken when the blur tool is applied; blurAt cuts brush-sized
     * regions out of it.
     */
    private Mat maskMat;
    private Paint strokePaint;

    // Rendered data for lines and shapes
    private class StrokeLine {
        /**
         * Each StrokeLine holds one pen's pending strokes: every subpath shares this Paint copy,
         * and the raw points plus the start index of each subpath are kept so the last subpath can
         * be removed and the Path rebuilt.
         */
        private Paint paint = new Paint();
        private Path path = new Path();
        private ArrayList<Float> points = new ArrayList<>();
        private ArrayList<Integer> moveIndices = new ArrayList<>();
        /**
         * Index in points where the newest subpath begins.
         */
        private int pointsBase = 0;

        public StrokeLine(Paint pen) {
            paint.set(pen);
        }

        public void lineTo(float x, float y) {
            path.lineTo(x,y);
            points.add(x);
            points.add(y);
        }

        /**
         * Each moveTo opens a subpath; its x value lands at pointsBase, which is recorded so
         * rebuildPath knows to move there instead of drawing a line.
         */
        public void moveTo(float x, float y) {
            path.moveTo(x,y);
            pointsBase = points.size();
            moveIndices.add(pointsBase);
            points.add(x);
            points.add(y);
        }

        /**
         * The xfermode is set only for this one draw and then cleared, leaving the shared paint
         * without one.
         */
        public void draw(Canvas canvas, PorterDuffXfermode xfermode) {
            paint.setXfermode(xfermode);
            canvas.drawPath(path, paint);
            paint.setXfermode(null);
        }

        /**
         * Points are stored as x,y pairs, so i steps by 2, and an index found in moveIndices
         * starts a subpath. Example: moveIndices [0, 6] over ten floats gives moveTo(p0),
         * lineTo(p2), lineTo(p4), moveTo(p6), lineTo(p8).
         */
        private void rebuildPath() {
            path.reset();
            int moveIndex = 0;
            for (int i = 0; i < points.size(); i+=2) {
                if (moveIndex < moveIndices.size()
                        && moveIndices.get(moveIndex) == i) {
                    path.moveTo(points.get(i), points.get(i + 1));
                    moveIndex++;
                } else {
                    path.lineTo(points.get(i), points.get(i + 1));
                }
            }
        }

        /**
         * Drops the floats from pointsBase to the end and that subpath's move index. Example: ten
         * floats with pointsBase 6 leave six floats and moveIndices [0], after which pointsBase
         * equals the list size.
         */
        public void undo() {
            // delete last line (to last move point)
            int numInLastLine = points.size() - pointsBase;
            for (int i = 0; i < numInLastLine; i++) {
                points.remove(points.size() - 1);
            }
            moveIndices.remove(moveIndices.size() - 1);
            pointsBase = points.size();
            rebuildPath();
        }
    };

    /**
     * True from an accepted ACTION_DOWN to the end of the gesture; cleared when a second pointer
     * appears.
     */
    private boolean drawing = false;

    /**
     * Set once lines are committed or a blur dab is applied, so hasChanges stays true after the
     * pending lines are cleared.
     */
    private boolean modified = false;

    /**
     * Lines not yet drawn into the bitmap; onDraw paints them over it.
     */
    private ArrayList<StrokeLine> lines = new ArrayList<>();
    /**
     * Scale and pen of the newest line, which startNewLine compares to decide whether to keep
     * adding to that line.
     */
    private float lastScale = 1.0f;
    private Paint lastPaint = new Paint();

    public MyAnnotationView(Context context) {
        super(context);
    }

    @Override
    public void initPaints() {
        // initialize any instance-wide drawing doohickies
        super.initPaints();

        // Shared pen for new lines; applyToolSettings overwrites its width, color, alpha and style
        // for each tool.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10.0f);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAlpha(100);

        // The stamp item list is created here along with the paints.
        items = new ArrayList<>();
    }

    private ViewerSizeListener viewerSizeListener;
    public void setViewerSizeInterface(ViewerSizeListener listener) {
        viewerSizeListener = listener;
    }

    /**
     * Zoom the current brush bitmap was built for; it starts at 0, so the first check rebuilds the
     * brush unless the scale itself is 0.
     */
    private float cachedScaleX = 0;

    /**
     * Rebuilds the brush when forced or when the zoom has changed. Its side is the blur size
     * divided by zoom, times density, times page pixels per rect unit, so a dab keeps the same
     * on-screen size. Example: size 20, scaleX 2, density 3 and ratio 2 give 20 / 2 * 3 * 2 = 60
     * px. Only the page pixel width is truncated; the ratio stays a float.
     */
    private void updateBrush(boolean updateSize) {
        if (updateSize || cachedScaleX != this.getScaleX()) {

            cachedScaleX = this.getScaleX();

            DisplayMetrics dm = this.getResources().getDisplayMetrics();

            // convert size from dp to px (backed by device density factor)
            float pdfResolutionRatio = (int) getPdfPageData().getPage().getPixelWidth() / pageRect.width();
            int brushWidth = (int) (AnnotationManager.getInstance().getBlurSettings().size.value / getScaleX() * dm.density * pdfResolutionRatio);   // accommodate zoom factor
            // The old brush is recycled before a new one replaces it.
            if (brushBitmap != null && !brushBitmap.isRecycled()) {
                brushBitmap.recycle();
            }
            brushBitmap = Bitmap.createBitmap(brushWidth, brushWidth, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Pending lines go over the rendered page first, then the stamps, which are drawn with
        // flush false here.
        drawContents(canvas, false);

        // Draw on page items
        for (int index = 0; index < items.size(); index++) {
            items.get(index).draw(canvas, false);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
    }

    //
    // User man interaction (touch pass-through for this view)
    //
    private AnnotationItem selectedItem;
    private float dragOffsetX, dragOffsetY;
    private int [] viewLocation = new int[2];
    private int [] offset = new int[2];
    /**
     * Returns true for every event. A point is mapped from view to page space by removing the
     * view's on-screen position, adding the listener's offset and dividing by the zoom.
     * setViewerSizeInterface must have been called first, because the listener is used without a
     * null check.
     */
    public boolean handleTouch(MotionEvent event) {

        // A second pointer or a missing bitmap ends drawing. For tools other than stamp and blur,
        // the last subpath of the current line is undone, so a pinch leaves no stray stroke.
        if (event.getPointerCount() > 1 || this.getBitmap() == null || this.getBitmap().isRecycled()) {
            if (drawing && getLastLine() != null
                    && AnnotationManager.getInstance().getTool() != AnnotationTool.STAMP
                    && AnnotationManager.getInstance().getTool() != AnnotationTool.BLUR) {
                // reset active drawing state if scrolling (and must have a stroke of at least one point to undo)
                getLastLine().undo();
            }

            drawing = false;
            if (this.getBitmap() == null || this.getBitmap().isRecycled()) {
                return true;
            }
        }

        // Example: scaleX 2, the view at screen x 100, a listener offset of 20 and a touch at x
        // 300 give offx -40 and x = 150 - 40 = 110, which is (300 - 100 + 20) / 2.
        viewerSizeListener.getOffset(offset);
        this.getLocationOnScreen(viewLocation);
        final float offx = (0 - viewLocation[0] + offset[0]) / (float) this.getScaleX();
        final float offy = (0 - viewLocation[1] + offset[1]) / (float) this.getScaleY();

        // Process all the historical points first
        for (int i = 0; i <= event.getHistorySize(); i++) {
            // Draw all motion if multiple samples per move event
            float x = (i < event.getHistorySize()) ? event.getHistoricalX(i) / (float) this.getScaleX() + offx : event.getX() / (float) this.getScaleX() + offx;
            float y = (i < event.getHistorySize()) ? event.getHistoricalY(i) / (float) this.getScaleY() + offy : event.getY() / (float) this.getScaleY() + offy;

            // Each of the historySize + 1 samples, historical first and current last, runs through
            // the same action branch, so a MOVE carrying three historical samples adds four
            // points.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Blur does nothing on touch-down; dabs start with the first move.
                    if (AnnotationManager.getInstance().getTool() == AnnotationTool.BLUR) {
                    } else if (AnnotationManager.getInstance().getTool() == AnnotationTool.STAMP) {

                        // Stamps first get the touch through their own onTouch. Only if none
                        // claims it is the nearest stamp selected, or all stamps deselected when
                        // none is near.
                        boolean inside = false;

                        for (int index = 0; index < items.size(); index++) {
                            if (items.get(index).onTouch(event, x, y)) {
                                inside = true;
                                break;
                            }
                        }

                        if (!inside) {
                            selectedItem = findItemAt(x,y);

                            if (selectedItem != null) {
                                // The touch's offset from the item is kept, so dragging does not
                                // snap the item to the finger.
                                float [] offsets = selectedItem.getTouchOffset(x,y, false);
                                dragOffsetX = offsets[0];
                                dragOffsetY = offsets[1];
                            }
                            selectItem(selectedItem);
                        }

                    } else {
                        // Pen settings are refreshed before each stroke, so a changed pen or zoom
                        // makes startNewLine begin a new line.
                        applyToolSettings();
                        startNewLine();
                        getLastLine().moveTo(x, y);
                    }
                    drawing = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Samples after a cancelled or unstarted gesture are ignored.
                    if (drawing) {
                        if (AnnotationManager.getInstance().getTool() == AnnotationTool.BLUR) {
                            // Apply the blur mask underneath the canvas brush
                            blurAt((int)x, (int)y);
                        } else if (AnnotationManager.getInstance().getTool() == AnnotationTool.STAMP) {
                            if (selectedItem == null) {
                                for (int index = 0; index < items.size(); index++) {
                                    if (items.get(index).onTouch(event,x, y)) {
                                        break;
                                    }
                                }
                            } else {
                                // Moves the grabbed stamp while keeping the offset captured on
                                // touch-down.
                                selectedItem.moveTo(x - dragOffsetX, y - dragOffsetY);

                            }
                        } else {
                            getLastLine().lineTo(x, y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (drawing) {
                        if (AnnotationManager.getInstance().getTool() == AnnotationTool.BLUR) {
                            // Apply the blur mask underneath the canvas brush
                            blurAt((int)x, (int)y);
                        } else if (AnnotationManager.getInstance().getTool() == AnnotationTool.STAMP) {
                            if (selectedItem == null) {
                                for (int index = 0; index < items.size(); index++) {
                                    if (items.get(index).onTouch(event,x, y)) {
                                        break;
                                    }
                                }
                            } else {
                                // Lifting the finger ends the drag.
                                selectedItem = null;

                            }
                        } else {
                            getLastLine().lineTo(x, y);
                        }
                    }

                    drawing = false;
                    break;
            }
        }

        this.postInvalidate();
        return true;
    }

    /**
     * Frees the OpenCV mask and the brush and drops pending lines and stamps without drawing them;
     * the bitmap keeps whatever was already committed or blurred.
     */
    public void reset() {
        if (maskMat != null) {
            maskMat.release();
            maskMat = null;
        }
        if (brushBitmap != null) {
            brushBitmap.recycle();
            brushBitmap = null;
        }
        lines.clear();
        items.clear();
        modified = false;
    }

    public boolean hasChanges() {
        return modified || !lines.isEmpty() || !items.isEmpty();
    }

    /**
     * Order matters: commit with flush bakes lines and stamps into the bitmap before reset drops
     * them. The bitmap is then handed to the page, and the mask and brush that reset freed are
     * rebuilt for the current tool.
     */
    public void applyAnnotations() {

        // Draw remaining drawn lines before applying
        commitLines(true);

        reset();

        // Set new page data
        getPdfPageData().getPage().setBitmap(getBitmap());

        // Rebuild tool state (blur mask and brush) released by reset
        applyToolSettings();
    }

    /**
     * Stroke width is divided by zoom and scaled by density, so a size in dp keeps its on-screen
     * thickness. Example: size 10 at scaleX 2 and density 2 gives 10 view units, shown 20 px wide.
     */
    public void applyToolSettings() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        switch (AnnotationManager.getInstance().getTool()) {
            case PEN: {
                AnnotationManager.PenState state = AnnotationManager.getInstance().getPenSettings();
                strokePaint.setStrokeWidth(state.size.value / getScaleX() * dm.density);    // accommodate zoom factor
                strokePaint.setColor(state.color.value);
                strokePaint.setAlpha(state.opacity.value);
                strokePaint.setStyle(Paint.Style.STROKE);
            }

                deselectAll();
                invalidate();
                break;
            // Stamp mode keeps strokePaint and the current selection as they are.
            case STAMP: {
                invalidate();
                break;
            }
            case ERASER: {
                AnnotationManager.EraserState state = AnnotationManager.getInstance().getEraserSettings();
                strokePaint.setStrokeWidth(state.size.value / getScaleX() * dm.density);    // accommodate zoom factor
                strokePaint.setColor(state.color.value);
                // Eraser strokes use the eraser color at full opacity.
                strokePaint.setAlpha(255);
                strokePaint.setStyle(Paint.Style.STROKE);
                deselectAll();
                invalidate();
            }
                break;

            // Skipped when there is no live bitmap, which leaves the old mask in place. Pending
            // lines are committed first so the mask snapshot includes them.
            case BLUR:
                if (getBitmap() != null && !getBitmap().isRecycled()) {
                    commitLines(false);

                    // An existing Mat is released and then refilled by bitmapToMat; otherwise a
                    // new one is created.
                    if (maskMat != null) {
                        maskMat.release();
                    } else {
                        maskMat = new Mat();
                    }
                    Utils.bitmapToMat(getBitmap(), maskMat);

                    // Update our brush reference to match most recent settings
                    updateBrush(true);

                    // Prep stroke drawing for clipping
                    strokePaint.setColor(Color.TRANSPARENT);
                    strokePaint.setAlpha(255);
                    strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

                    deselectAll();
                    invalidate();
                }
                break;
        }
    }


    /**
     * Marks the given item selected and every other item unselected; passing null clears all
     * selections.
     */
    private void selectItem(AnnotationItem selectedItem) {

        if (selectedItem != null) {
            selectedItem.setSelected(true);
        }

        // Deselect all others
        for (int index = 0; index < items.size(); index++) {
            if (selectedItem != items.get(index)) {
                items.get(index).setSelected(false);
            }
        }
    }

    private void deselectAll() {
        selectItem(null);
    }

    /**
     * Only width, color and alpha are compared, so two paints differing only in style count as the
     * same pen.
     */
    private boolean samePen(Paint a, Paint b) {
        return (a.getStrokeWidth() == b.getStrokeWidth())
                && (a.getColor() == b.getColor())
                && (a.getAlpha() == b.getAlpha());
    }

    private StrokeLine getLastLine() {
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    /**
     * Consecutive strokes with the same pen and zoom become subpaths of one line. Otherwise the
     * pending lines are first rasterized, and a new line starts with a copy of strokePaint.
     */
    private void startNewLine() {
        if (getLastLine() == null || lastScale != this.getScaleX() || !samePen(lastPaint, strokePaint)) {
            commitLines(false);
            lines.add(new StrokeLine(strokePaint));
            lastScale = this.getScaleX();
            lastPaint.set(strokePaint);
        }
    }

    /**
     * The canvas is scaled by bitmap width over page rect width and shifted by the rect origin, so
     * view-space points land on bitmap pixels. Example: a rect with left 50 and width 1000 over a
     * 2000 px bitmap maps x 150 to pixel 200.
     */
    private void commitLines(boolean flush) {
        if (!lines.isEmpty()) {
            modified = true;
        }

        // Calculate the scale between our current bitmap and display bitmap
        Bitmap bitmap = this.getBitmap();
        Canvas drawCanvas = new Canvas(bitmap);

        float pdfResolutionRatio = ((float)bitmap.getWidth()) / pageRect.width();
        drawCanvas.scale(pdfResolutionRatio, pdfResolutionRatio);
        drawCanvas.translate(-pageRect.left, -pageRect.top);

        drawContents(drawCanvas, flush);
        // Committed lines are now part of the bitmap, so they leave the pending list and can no
        // longer be undone.
        lines.clear();
        invalidate();
    }

    /**
     * Clipping to pageRect keeps strokes off the area around the page. Lines are drawn with no
     * xfermode, and stamps are added only when flushing.
     */
    private void drawContents(Canvas drawCanvas, boolean flush) {
        drawCanvas.clipRect(pageRect);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
        if (AnnotationManager.getInstance().getTool() == AnnotationTool.BLUR) {
        } else if (AnnotationManager.getInstance().getTool() == AnnotationTool.STAMP) {
            mode = PorterDuff.Mode.SRC_IN;
        }
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).draw(drawCanvas, null);
        }

        if (flush) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).draw(drawCanvas, flush);
            }
        }

    }

    /**
     * Applies one blurred disc, one brush width across, at a view-space point; the pixels come
     * from the mask snapshot and are clipped to a circle.
     */
    private void blurAt(int x, int y) {
        modified = true;

        // Update our brush reference to match most recent settings
        updateBrush(false);

        // Position mask relative to rect then scale for PDF resolution of bitmap
        float pdfResolutionRatio = ((float)getBitmap().getWidth()) / pageRect.width();
        x = (int) (x - pageRect.left);
        y = (int) (y - pageRect.top);
        final int width = brushBitmap.getWidth();
        final int margin = width / 2;
        // The brush square is centered on the point in bitmap pixels. Example: ratio 2, width 40
        // and y 5 below the rect top give top = 10 - 20 = -10, which the clamp below turns into
        // rows 0 to 40.
        int top = (int) (y * pdfResolutionRatio) - margin;
        int bottom = top + width;
        int left = (int) (x * pdfResolutionRatio) - margin;
        int right = left + width;

        // Keep brush bounds placed within bitmap
        if (top < 0) { bottom = width; top = 0; }
        // Each edge clamp slides the square back inside while keeping width rows or columns
        // between its bounds, so the submat matches brushBitmap's size.
        if (left < 0) { right = width; left = 0; }
        if (bottom >= maskMat.rows()) { bottom = maskMat.rows() - 1; top = bottom - width; }
        if (right >= maskMat.cols()) { right = maskMat.cols() - 1; left = right - width; }

        // Apply the effect from the matrix to the brush canvas
        Mat clipMat = maskMat.submat(top, bottom, left, right);
        clipMat = MatConverter.blur(clipMat, AnnotationManager.getInstance().getBlurSettings().blur.value);
        // matToBitmap copies the blurred patch, whose end bounds are exclusive, into the brush
        // bitmap of the same size.
        Utils.matToBitmap(clipMat, brushBitmap);

        Canvas clipCanvas = new Canvas(getBitmap());
        path.reset();
        // The circle is inscribed in the brush square, so only the round dab reaches the page
        // bitmap.
        path.addCircle(left + width / 2.0f, top + width / 2.0f, width / 2.0f, Path.Direction.CCW);
        clipCanvas.clipPath(path, Region.Op.INTERSECT);
        clipCanvas.drawBitmap(brushBitmap, left, top, null);
    }

    /**
     * A new page rect changes stroke widths and the blur brush ratio, so the tool state is
     * rebuilt.
     */
    @Override
    public void onRectChanged(RectF rect) {
        super.onRectChanged(rect);
        applyToolSettings();
    }

    /**
     * Stamp items drawn over the page; assigned in initPaints.
     */
    ArrayList<AnnotationItem> items;
    //
    // Adding stamp items
    //
    public void addStamp() {

        // A new stamp uses the manager's selected stamp. It is centered in the visible view area
        // with the same mapping as handleTouch, sized to a third of the view width at the current
        // zoom, and becomes the only selection.
        AnnotationItem item = new AnnotationItem(this.getContext(), AnnotationManager.getInstance().getSelectedStamp());
        items.add(item);

        float xCenter = getWidth() / 2.0f;
        float yCenter = getHeight() / 2.0f;
        viewerSizeListener.getOffset(offset);
        MyAnnotationView.this.getLocationOnScreen(viewLocation);
        // Subtracting the offset here and then negating gives the same offx as handleTouch:
        // (offset - location) / scale.
        viewLocation[0] = viewLocation[0] - offset[0];
        viewLocation[1] -= offset[1];
        final float offx = (0 - viewLocation[0]) / (float) MyAnnotationView.this.getScaleX();
        final float offy = (0 - viewLocation[1]) / (float) MyAnnotationView.this.getScaleY();
        item.place(offx + xCenter / (float) MyAnnotationView.this.getScaleX(), offy + yCenter / (float) MyAnnotationView.this.getScaleY(), getWidth() / 3.0f / (float) MyAnnotationView.this.getScaleX());
        item.setCallback(new ItemCallback(this, item));

        selectItem(item);

        postInvalidate();
    }

    /**
     * Picks the item with the smallest non-negative distance; a negative distance means out of
     * range, and ties keep the earlier item. Example: distances -1, 12 and 5 select index 2.
     */
    private AnnotationItem findItemAt(float x, float y) {
        int selectedIndex = -1;
        float nearest = Float.MAX_VALUE;
        for (int item = 0; item < items.size(); item++) {
            float distance = items.get(item).distanceTo(x, y);
            if (distance >= 0 && distance < nearest) {
                selectedIndex = item;
                nearest = distance;
            }
        }
        return selectedIndex >= 0 ? items.get(selectedIndex) : null;
    }
}
