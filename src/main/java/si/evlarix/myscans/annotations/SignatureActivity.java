/*
 * Screen for drawing a signature on a SignatureWriter with colour and pen-type pickers. Click
 * handlers change the chosen colour or pen, and updateControls then redraws the icons, moves the
 * colour marker and passes both choices to the writer. Done saves the signature bitmap as a stamp
 * through StampManager and closes the screen; Cancel closes it without saving.
 */
package si.evlarix.myscans.annotations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import si.evlarix.myscans.imaging.MediaStorage;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class SignatureActivity extends Activity {

	private ImageView blackColorView;
	private ImageView blueColorView;
	private ImageView redColorView;
	private ImageView whiteColorView;
	private ImageView colorSelectionView;

	private ImageView penView;
	private ImageView pencilView;

	private SignatureWriter signatureWriter;

	private ColorPreset color;
	private PenType writingStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaStorage.init(this);
		setContentView(LayoutIds.activity_signature);

		blackColorView = (ImageView) findViewById(ViewIds.imageViewColorBlack);
		blueColorView = (ImageView) findViewById(ViewIds.imageViewColorBlue);
		redColorView = (ImageView) findViewById(ViewIds.imageViewColorRed);
		whiteColorView = (ImageView) findViewById(ViewIds.imageViewColorWhite);
		colorSelectionView = (ImageView) findViewById(ViewIds.imageViewColorSelection);
		penView = (ImageView) findViewById(ViewIds.imageViewPen);
		pencilView = (ImageView) findViewById(ViewIds.imageViewPencil);
		signatureWriter = (SignatureWriter) findViewById(ViewIds.viewSignatureWriter);

		// Both choices must be set before updateControls, because switching on a null enum throws
		// a NullPointerException.
		color = ColorPreset.BLACK;
		writingStyle = PenType.PEN;

		updateControls();
	}

	/**
	 * Handles clicks by view id; an id that matches none of the three buttons does nothing.
	 */
	public void buttonPressed(View v) {
		if (v.getId() == ViewIds.imageViewCancel) {
			finish();
		} else if (v.getId() == ViewIds.buttonClear) {
			signatureWriter.clear();
		} else if (v.getId() == ViewIds.buttonDone) {
			// The drawn signature is stored through the StampManager singleton before the activity
			// finishes.
			Bitmap bitmap = signatureWriter.getSignatureBitmap();
			StampManager.getInstance().saveStamp(this, bitmap, false);
			finish();
		}
	}

	/**
	 * An unknown id keeps the current colour but still refreshes the controls.
	 */
	public void colorButtonPressed(View v) {
		if (v.getId() == ViewIds.imageViewColorBlack) {
			color = ColorPreset.BLACK;
		} else if (v.getId() == ViewIds.imageViewColorBlue) {
			color = ColorPreset.BLUE;
		} else if (v.getId() == ViewIds.imageViewColorRed) {
			color = ColorPreset.RED;
		} else if (v.getId() == ViewIds.imageViewColorWhite) {
			color = ColorPreset.WHITE;
		}
		updateControls();
	}

	public void writingStyleButtonPressed(View v) {
		if (v.getId() == ViewIds.imageViewPen) {
			writingStyle = PenType.PEN;
		} else if (v.getId() == ViewIds.imageViewPencil) {
			writingStyle = PenType.PENCIL;
		}
		updateControls();
	}

	/**
	 * Every icon is first reset to its unselected image, so only the current pen shows as
	 * selected. The colour marker is moved to the chosen swatch's x position.
	 */
	private void updateControls() {
		blackColorView.setImageResource(DrawableIds.stamp_color_black);
		blueColorView.setImageResource(DrawableIds.stamp_color_blue);
		redColorView.setImageResource(DrawableIds.stamp_color_red);
		whiteColorView.setImageResource(DrawableIds.stamp_color_white);

		penView.setImageResource(DrawableIds.stamp_pen_1);
		pencilView.setImageResource(DrawableIds.stamp_pen_2);

		switch (color) {
			case BLACK:
				colorSelectionView.setX(blackColorView.getX());
				break;
			case BLUE:
				colorSelectionView.setX(blueColorView.getX());
				break;
			case RED:
				colorSelectionView.setX(redColorView.getX());
				break;
			case WHITE:
				colorSelectionView.setX(whiteColorView.getX());
				break;
			default:
				break;
		}

		switch (writingStyle) {
			case PEN:
				penView.setImageResource(DrawableIds.stamp_pen_1_selected);
				break;
			case PENCIL:
				pencilView.setImageResource(DrawableIds.stamp_pen_2_selected);
				break;
		}
		// Sent on every refresh, so the writer always draws with the colour and pen the controls
		// show.
		signatureWriter.setPen(writingStyle, color);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MediaStorage.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaStorage.init(this);
	}
}
