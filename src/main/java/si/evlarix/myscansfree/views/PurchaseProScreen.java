/*
 * Builds a promotional screen for paid features. The constructor inflates a layout with a title, a
 * message and a picture. setScreen then fills them from resources according to the chosen screen
 * type and calls applyScreenEffects. Only the stamp-and-signature screen gets extra treatment,
 * deferred until after layout: the picture's lower half is scaled into a new bitmap and tinted
 * dark. Both steps use the same view fields, so initViews must have run before setScreen.
 */
package si.evlarix.myscansfree.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import si.evlarix.myscansfree.R;
import si.evlarix.myscansfree.activities.PurchaseProVersionActivity;

public class PurchaseProScreen extends RelativeLayout {

	private TextView titleView;

	private TextView messageView;

	ImageView pictureView;

	/**
	 * The typeface is applied only to the title; the message keeps the layout's font.
	 */
	public PurchaseProScreen(Context context, Typeface typeface) {
		super(context);
		initViews(typeface);
	}

	/**
	 * Each case sets the picture, title and message together. The remove-ads case clears the
	 * message with an empty string, and an unmatched type leaves all three unchanged. The effects
	 * step runs in every case.
	 */
	public void setScreen(PurchaseProVersionActivity.ScreenType state) {
		switch (state) {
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
			// The matrix scale type lets applyScreenEffects place the image itself; it is set only
			// in this case.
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
			messageView.setText("");
			break;
		case UNLIMITED_FILES:
			pictureView.setImageResource(R.drawable.explanation_unlimited_documents);
			titleView.setText(R.string.unlimitedFilesScr);
			messageView.setText(R.string.unlimitedFilesScrMessage);
			break;
		default:
			break;
		}
		applyScreenEffects(state);

	}

	private void initViews(Typeface typeface) {

		// In the layout editor nothing is inflated and the three view fields stay null.
		if (!isInEditMode()) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Passing this with attach set to true makes this RelativeLayout the parent of the
			// inflated content.
			layoutInflater.inflate(R.layout.purchase_pro_discount_screen, this, true);
			titleView = (TextView) findViewById(R.id.textViewTitle);
			messageView = (TextView) findViewById(R.id.textViewMessage);
			pictureView = (ImageView) findViewById(R.id.imageViewPicture);
			titleView.setTypeface(typeface);

		}
	}

	public void applyScreenEffects(PurchaseProVersionActivity.ScreenType screen) {
		switch (screen) {
		case STAMP_SIGNATURE:
			// Runs after layout so the view has its final size
			pictureView.post(new Runnable() {

				@Override
				public void run() {
					// Bitmap drawable currently shown by the ImageView
					BitmapDrawable bd = (BitmapDrawable) pictureView.getDrawable();

					Matrix transformMatrix = new Matrix();

					// Source bitmap that gets scaled and cropped
					Bitmap myBitmap = bd.getBitmap();

					float imageWidth = pictureView.getDrawable().getIntrinsicWidth();
					float imageHeight = pictureView.getDrawable().getIntrinsicHeight();
					float viewWidth = pictureView.getWidth();
					float viewHeight = pictureView.getHeight();
					float scale = 0;
					float translateY = 0;
					float translateX = 0;
					// Example: a 400-wide view and a 1000-wide image give scale 0.4, and a
					// 600-high image then gives translateY 240. A view wider than the image takes
					// the view's height-to-width ratio as its scale and centres the image
					// horizontally.
					if (viewWidth <= imageWidth) {
						scale = viewWidth / imageWidth;
						translateY = (imageHeight) * scale;
					} else {
						scale = viewHeight / viewWidth;
						translateX = (viewWidth - (imageWidth * scale)) / 2;
					}
					transformMatrix.setScale(scale, scale);
					transformMatrix.postTranslate(translateX, translateY);

					// Takes the lower half of the bitmap, starting at half the intrinsic height,
					// and applies the matrix with filtering on.
					Bitmap cropped = Bitmap.createBitmap(myBitmap,0,(int)(imageHeight/2),(int)imageWidth, (int)(imageHeight/2),transformMatrix,true);

					// Converts the cropped bitmap to a drawable and shows it
					pictureView.setImageDrawable(new BitmapDrawable(getResources(), cropped));
					int color = Color.BLACK; 
					// Multiplying by black zeroes each colour channel and adding 1 leaves only a
					// faint blue. The picture therefore shows as a near-black silhouette with its
					// alpha kept.
					ColorFilter filter = new LightingColorFilter(color, 1);
					pictureView.setColorFilter(filter);

				}
			});
			break;
		default:
			break;
		}

	}

}
