/*
 * Displays a photo loaded from a PhotoData path inside a bordered frame, with a cancel button
 * drawn over its top-right corner. Touches go to a GestureDetector whose single taps are routed to
 * a TakenPhotoListener, split by whether they land inside the cancel button's bounds. When the
 * base view reports a new view rectangle, the button bounds are recomputed and the bitmap is
 * reloaded at that size, so hit tests use the button position from the last layout.
 */
package si.evlarix.myscans.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import si.evlarix.myscans.imaging.AppFlags;
import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.ScaleMode;
import si.evlarix.myscans.views.MyBitmapView;
import si.evlarix.res.DrawableIds;

public class CameraPhotoView extends MyBitmapView {


    private GestureDetector gestureDetector;
    Drawable cancelButtonDrawable;
    private PhotoData photoData;
    TakenPhotoListener takenPhotoListener;

    public CameraPhotoView(Context context) {
        super(context);
    }

    @Override
    public void initPaints() {
        super.initPaints();
        setBorder(getContext().getResources().getDrawable(DrawableIds.camera_picture_boarder),0.15f);
        setEmptyBitmapThumb(getContext().getResources().getDrawable(DrawableIds.camera_picture_boarder));
        setBitmapFitType(ScaleMode.FULL_AREA);
        setMargins(0.1f,0.1f);
        cancelButtonDrawable=getContext().getResources().getDrawable(DrawableIds.cancel_circle_button);
        if(!isInEditMode()){
            // The detector is created only outside the layout editor. Taps inside
            // cancelButtonDrawable's bounds, tested with view coordinates truncated to int, go to
            // onCancelPressed. All other taps go to onImagePressed. Without a listener, taps are
            // still consumed.
            gestureDetector=new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if(AppFlags.debugFlag)
                        System.out.println("TAP TAP");
                    if(cancelButtonDrawable.getBounds().contains((int)e.getX(),(int)e.getY())){
                        if(AppFlags.debugFlag)
                            System.out.println("Cancel button pressed");
                        if(takenPhotoListener!=null)
                            takenPhotoListener.onCancelPressed(CameraPhotoView.this);
                    }else{
                        if(AppFlags.debugFlag)
                            System.out.println("Image pressed");
                        if(takenPhotoListener!=null)
                            takenPhotoListener.onImagePressed(CameraPhotoView.this);
                    }

                    return true ;
                }
            }) ;
        }
    }
    public void setPhotoData(PhotoData photoData) {
        this.photoData = photoData;
        layoutViewRect();
    }

    public PhotoData getPhotoData() {
        return photoData;
    }
    /**
     * Reloads the photo at the size of the bitmap already shown, so a bitmap must be set and
     * photoData must be non-null before this runs.
     */
    public void layoutViewRect(){
        loadBitmap(getBitmap().getWidth(), getBitmap().getHeight());
    }
    public void loadBitmap(int width,int height){
         setBitmap(ImageUtils.loadScaledBitmapWithMode(photoData.path,width,height,ScaleMode.FULL_AREA,0));
    }

    public void setTakenPhotoListener(TakenPhotoListener takenPhotoListener) {
        this.takenPhotoListener = takenPhotoListener;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();

        // the gesture detector only observes taps; the base view still handles the event
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the base view so the button sits on top of the photo.
        cancelButtonDrawable.draw(canvas);
    }

    @Override
    public void onViewRectChanged(RectF rect) {
        // The button side is half the rect width, and ppx shifts it outward by 30% of that. For
        // rect width 200, right 300 and top 50, the bounds run from 230,20 to 330,120: a 100-pixel
        // square overhanging the top-right corner.
        float buttonSize=rect.width()*0.5f;
        float ppx=0.3f*buttonSize;
        cancelButtonDrawable.setBounds((int)(rect.right-buttonSize+ppx),(int)(rect.top-ppx),
                (int)(rect.right+ppx),(int)(rect.top+buttonSize-ppx));
        loadBitmap((int)rect.width(),(int)rect.height());
    }

    @Override
    public void onFitRectChanged(RectF rect) {

    }
}
