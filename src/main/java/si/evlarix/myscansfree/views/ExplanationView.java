/*
 * Shows a picture, a title and a message that explain one ProFeature. The views are inflated once
 * in the constructor. setScreen fills all three views for the chosen feature and then calls
 * fitPicture. Only STAMP_SIGNATURE gets its own image matrix, computed in a posted task so that
 * the view's real size is used.
 */
package si.evlarix.myscansfree.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import si.evlarix.myscansfree.R;
import si.evlarix.myscansfree.activities.ProFeature;

public class ExplanationView extends RelativeLayout {

    private TextView titleView;
    private TextView messageView;
    ImageView pictureView;

    /**
     * The typeface is applied only to the title view.
     */
    public ExplanationView(final Context context, final Typeface typeface) {
        super(context);
        initViews(typeface);
    }

    private void initViews(final Typeface typeface) {
        // In edit mode nothing is inflated, and all three view fields stay null.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.purchase_pro_discount_screen, this, true);

        titleView = (TextView) findViewById(R.id.textViewTitle);
        messageView = (TextView) findViewById(R.id.textViewMessage);
        pictureView = (ImageView) findViewById(R.id.imageViewPicture);

        titleView.setTypeface(typeface);
    }

    public void setScreen(final ProFeature feature) {

        switch (feature) {
            case EXPORT:
                pictureView.setImageResource(R.drawable.explanation_export);
                titleView.setText(R.string.exportScr);
                messageView.setText(R.string.exportScrMessage);
                break;
            case ANNOTATE:
                pictureView.setImageResource(R.drawable.explanation_annotate);
                titleView.setText(R.string.annotateDocumentsScr);
                messageView.setText(R.string.annotateDocumentsScrMessage);
                break;
            case STAMP_SIGNATURE:
                // Only this case switches to MATRIX scaling, which lets the matrix from fitPicture
                // take effect.
                pictureView.setScaleType(ImageView.ScaleType.MATRIX);
                pictureView.setImageResource(R.drawable.explanation_sign_stamp);
                titleView.setText(R.string.signDocumentsScr);
                messageView.setText(R.string.signDocumentsScrMessage);
                break;
            case FOLDER_LOCK:
                pictureView.setImageResource(R.drawable.explanation_secure);
                titleView.setText(R.string.secureScr);
                messageView.setText(R.string.secureScrMessage);
                break;
            case UNLOCK_PRO:
                pictureView.setImageResource(R.drawable.explanation_summary);
                titleView.setText(R.string.upgradeToProScr);
                messageView.setText(R.string.upgradeToProScrMessage);
                break;
            case REMOVE_ADS:
                pictureView.setImageResource(R.drawable.explanation_no_ads);
                titleView.setText(R.string.remove_ads);
                // This feature has no message, so the text is cleared rather than left from an
                // earlier screen.
                messageView.setText("");
                break;
            case UNLIMITED_FILES:
                pictureView.setImageResource(R.drawable.explanation_unlimited_documents);
                titleView.setText(R.string.unlimitedFilesScr);
                messageView.setText(R.string.unlimitedFilesScrMessage);
                break;
        }
        fitPicture(feature);

    }

    public void fitPicture(final ProFeature feature) {

        switch (feature) {
            case STAMP_SIGNATURE:
                // Scale the picture to cover the view, centred horizontally and anchored to the bottom.
                pictureView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Deferred with post, so the view's size is read after setScreen returns,
                        // not while the content is being set.
                        Matrix matrix = new Matrix();

                        // The usable area excludes padding on each side.
                        int vwidth = pictureView.getWidth() - pictureView
                                .getPaddingLeft() - pictureView.getPaddingRight();
                        int vheight = pictureView.getHeight()
                                - pictureView.getPaddingTop()
                                - pictureView.getPaddingBottom();
                        int iwidth = pictureView.getDrawable()
                                .getIntrinsicWidth();
                        int iheight = pictureView.getDrawable()
                                .getIntrinsicHeight();

                        float scale;
                        // Compares aspect ratios by cross-multiplying. If the image is relatively
                        // wider than the view, it is scaled to match the height; otherwise to
                        // match the width, so it always covers the view. Example: a 200x100 image
                        // in a 100x100 view gives 20000 > 10000, so scale = 1.0, dx = -100 and dy
                        // = 0.
                        if (iwidth * vheight > iheight * vwidth) {
                            scale = (float) vheight / (float) iheight;
                        } else {
                            scale = (float) vwidth / (float) iwidth;
                        }
                        float dx = vwidth - iwidth * scale;
                        float dy = vheight - iheight * scale;
                        matrix.setScale(scale, scale);
                        // Half of dx centres the image, so the 200-wide example shifts left by 50
                        // and loses 50 on each side. The full dy pins the bottom: a 100x200 image
                        // in a 100x100 view gets scale 1.0 and dy = -100, which cuts off the top
                        // half.
                        matrix.postTranslate(dx / 2, dy);
                        pictureView.setImageMatrix(matrix);
                    }
                });
                break;
            default:

                break;

        }
    }



}
