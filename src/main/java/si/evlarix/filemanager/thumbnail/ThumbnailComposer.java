/*
 * Draws items and their names into a 2x2 grid on a background bitmap. compose decodes each item's
 * image file and calls drawCell with the item's list index as the grid position. drawCell copies
 * the current bitmap, sizes the cell from the background's dimensions, and draws the card, image
 * and label through drawItem and drawLabel. Each call returns a new bitmap, which becomes the
 * background for the next item. drawCell stores the lock icon and its aspect in fields that
 * drawItem then reads, so the two must run in that order within one call.
 */
package si.evlarix.filemanager.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

public class ThumbnailComposer {

	private int topOffset = 0;

	private int textSizeDp = 12;

	private int gapDp = 10;

	private float gapPx = 0;

	private float density;

	private Context context;

	private int labelSizeDp = 6;

	private Paint cardPaint;

	/**
	 * Converted from this value in the constructor with toPixels, and used as the folder card's
	 * corner radius.
	 */
	private int marginPx = 5;

	/**
	 * Percentage by which folder images are shrunk inside their card.
	 */
	private int shrinkPercent = 15;

	private int iconSize = 30;

	private float lastX = 0;

	private boolean debug = false;

	private Paint debugRedPaint;

	private Paint debugYellowPaint;

	private Paint debugBluePaint;

	/**
	 * Reset by each compose call, and only read while debug drawing is on.
	 */
	private boolean backgroundPending = true;

	private float backgroundTop = 0;

	private float offsetX = 0;

	private float offsetY = 0;

	private float iconAspect = 0;

	private Drawable encryptedIcon = null;

	private static final String TAG = ThumbnailComposer.class.getSimpleName();

	public ThumbnailComposer(Context context) {
		this.context = context;
		offsetX = 0;
		offsetY = 0;
		lastX = 0;
		backgroundTop = 0;

		cardPaint = new Paint();
		cardPaint.setColor(Color.WHITE);

		if (debug) {
			debugRedPaint = new Paint();
			debugYellowPaint = new Paint();
			debugBluePaint = new Paint();

			debugRedPaint.setColor(Color.parseColor("#CD5C5C"));
			debugYellowPaint.setColor(Color.parseColor("#FFFF00"));
			debugBluePaint.setColor(Color.BLUE);
		}

		density = context.getResources().getDisplayMetrics().density;

		// marginPx and iconSize are scaled by horizontal dpi through toPixels, while gapPx uses
		// the display density.
		marginPx = toPixels(marginPx);

		iconSize = toPixels(iconSize);

		gapPx = gapDp * density;
	}

	/**
	 * Multiplies the value by xdpi over 160 and rounds, so 30 at 320 xdpi gives 60.
	 */
	public int toPixels(int px) {

		float dpi = context.getResources().getDisplayMetrics().xdpi;

		float valDp = (dpi / 160F) * px;

		return Math.round(valDp);
	}

	public Bitmap compose(Bitmap background, List<ThumbnailItem> fileLabels,
			int maxWidth, int maxHeight) {
		backgroundPending = true;
		Bitmap finalBitmap = background;

		for (int i = 0; i < fileLabels.size(); i++) {

			boolean isFolder = fileLabels.get(i).isFolder();
			Bitmap elementBitmap = BitmapFactory.decodeFile(fileLabels.get(i)
					.getPath());

			// An item whose file cannot be decoded is still drawn if it is a folder, as a bare
			// card. A file without an image is skipped, which leaves its grid slot empty.
			if (elementBitmap != null)
				finalBitmap = drawCell(finalBitmap, elementBitmap,
						fileLabels.get(i).getLabel(), maxWidth, maxHeight, i,
						fileLabels.get(i).isFolder(),
						fileLabels.get(i).isProtected());
			else {
				if (elementBitmap == null) {
					if (isFolder)
						finalBitmap = drawCell(finalBitmap, null, fileLabels
								.get(i).getLabel(), maxWidth, maxHeight, i,
								fileLabels.get(i).isFolder(), fileLabels.get(i)
										.isProtected());
				}
			}
		}

		return finalBitmap;
	}

	public Bitmap drawCell(Bitmap background, Bitmap cellImage, String label,
			int cols, int rows, int position, boolean isFolder,
			boolean isProtected) {

		int width = background.getWidth();
		int height = background.getHeight();

		Bitmap bitmapWithCell = Bitmap.createBitmap(width, height,
				background.getConfig());

		if (isProtected) {
			// Loaded again for every protected cell and kept in fields so that drawItem can draw
			// it.
			encryptedIcon = context.getResources().getDrawable(
					si.evlarix.filemanager.DrawableRes.fm_encrypted_document_2);

			iconAspect = encryptedIcon.getIntrinsicHeight()
					/ encryptedIcon.getIntrinsicWidth();
		}

		float m = width;
		float n = height;

		float textTopOffset = topOffset;

		float gap = gapDp * density;

		float shrunkenWidth = 0;
		float shrunkenHeight = 0;

		// Worked example for a 200x100 background at density 2: gap 20, baseHeight 30, cell width
		// 60 (same aspect as the background), offset 80. The right column therefore starts at x
		// 140 and ends flush with the right edge.
		float baseHeight = (n / 2) - gap;
		float shrinkenBaseHeight = (baseHeight - (baseHeight / 100)
				* shrinkPercent);

		float largeFormatWidth = baseHeight * (m / n);
		float shrunkenLargeFormatWidth = (largeFormatWidth - (largeFormatWidth / 100)
				* shrinkPercent);

		float top = 0;
		float left = 0;

		float offset = (m - 2 * largeFormatWidth);

		Bitmap cellImageResized = null;

		Canvas canvas = new Canvas(bitmapWithCell);
		canvas.drawBitmap(background, new Matrix(), null);

		if ((cellImage != null)) {
			if (isFolder) {
				// Folder images are shrunk by 15 percent and centred in the card. In the example,
				// 60x30 becomes 51x25.5, inset by 4.5 and 2.25.
				cellImageResized = scaleBitmap(cellImage,
						shrinkenBaseHeight, shrunkenLargeFormatWidth);

				shrunkenWidth = (largeFormatWidth - shrunkenLargeFormatWidth) / 2;
				shrunkenHeight = ((baseHeight) - shrinkenBaseHeight) / 2;
			} else
				cellImageResized = scaleBitmap(cellImage, baseHeight,
						largeFormatWidth);
		}

		if (debug) {
			if (backgroundPending) {
				backgroundTop = topOffset;
				canvas.drawRect(0, backgroundTop, 0 + m, 0 + n + backgroundTop,
						debugBluePaint);
				backgroundPending = false;
			}
		}

		// Cells fill a 2x2 grid: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right
		switch (position) {
		case 0:
			top = textTopOffset;

			offsetX = left;
			offsetY = top;

			drawItem(canvas, cellImage, cellImageResized, left, top,
					shrunkenWidth, shrunkenHeight, largeFormatWidth,
					baseHeight, baseHeight, isFolder, isProtected, label);
			drawLabel(offsetX, offsetY, baseHeight, largeFormatWidth, gap, canvas,
					label);
			break;

		case 1:
			top = textTopOffset;

			offsetX = left + largeFormatWidth + offset;
			offsetY = top;

			drawItem(canvas, cellImage, cellImageResized, left + largeFormatWidth
					+ offset, top, shrunkenWidth, shrunkenHeight,
					largeFormatWidth, baseHeight, baseHeight, isFolder,
					isProtected, label);
			drawLabel(offsetX, offsetY, baseHeight, largeFormatWidth, gap, canvas,
					label);
			break;

		case 2:
			// The bottom row starts one cell height plus the gap lower, which leaves room for the
			// top row's labels.
			top = textTopOffset + baseHeight + gap;

			offsetX = left;
			offsetY = top;

			drawItem(canvas, cellImage, cellImageResized, left, top,
					shrunkenWidth, shrunkenHeight, largeFormatWidth,
					baseHeight, baseHeight, isFolder, isProtected, label);
			drawLabel(offsetX, offsetY, baseHeight, largeFormatWidth, gap, canvas,
					label);
			break;

		case 3:
			top = textTopOffset + baseHeight + gap;

			offsetX = left + largeFormatWidth + offset;
			offsetY = top;

			drawItem(canvas, cellImage, cellImageResized, left + largeFormatWidth
					+ offset, top, shrunkenWidth, shrunkenHeight,
					largeFormatWidth, baseHeight, baseHeight, isFolder,
					isProtected, label);
			break;
		}

		// Positions outside 0 to 3 match no case, so the copy is returned without a new cell.
		return bitmapWithCell;
	}

	private void drawItem(Canvas canvas, Bitmap cellImage, Bitmap cellImageScaled,
			float left, float oyyset, float shrunkenW, float shrunkenH,
			float largeFormatWidth, float baseHeight, float bottom,
			boolean isFolder, boolean isProtected, String label) {

		if (debug) {
			canvas.drawRect(left, oyyset + bottom, left + largeFormatWidth,
					oyyset + bottom + gapPx, debugYellowPaint);
		}

		// Folders get a white rounded card. A protected folder gets the lock icon centred on the
		// card, and its own image is not drawn.
		if (isFolder) {
			RectF rect = new RectF(left, oyyset, left + largeFormatWidth,
					oyyset + baseHeight);

			canvas.drawRoundRect(rect, marginPx, marginPx, cardPaint);

			if (isProtected) {
				float x = (int) left + ((int) largeFormatWidth - iconSize) / 2;
				float y = (int) oyyset
						+ ((int) baseHeight - iconSize * iconAspect) / 2;

				encryptedIcon.setBounds((int) x, (int) y, (int) x + iconSize,
						(int) y + (int) (iconSize * iconAspect));

				encryptedIcon.draw(canvas);

			}

		}
		if (cellImage != null) {

			if (!isProtected) {
				if (isFolder)
					canvas.drawBitmap(cellImageScaled, left + shrunkenW,
							oyyset + shrunkenH, null);
				else
					canvas.drawBitmap(cellImageScaled, left, oyyset, null);

			}
		}

		drawLabel(left, oyyset, bottom, largeFormatWidth, gapPx, canvas, label);
	}

	/**
	 * Shortens the text one character at a time until it fits the cell width, then puts "..." in
	 * place of the last three kept characters. When fewer than three characters are kept, the
	 * label becomes just "...".
	 */
	private void drawLabel(float left, float oyyset, float bottom,
			float largeFormatWidth, float gap, Canvas canvas, String text) {

		float x, y;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(61, 61, 61));
		paint.setTextSize((int) (labelSizeDp * density));

		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);

		boolean requiresTruncation = false;
		int nrStartingLen = text.length();
		int nrLen = nrStartingLen;

		// The loop stops at the latest when nrLen reaches 0, since an empty substring measures
		// zero width.
		while (textBounds.width() > largeFormatWidth) {
			nrLen--;
			paint.getTextBounds(text.substring(0, nrLen), 0, nrLen, textBounds);
			requiresTruncation = true;
		}

		// x centres the measured text in the cell. The baseline lands below the cell's bottom by
		// the gap less half the text height, so gap 20 and height 10 put it 15 below.
		x = (largeFormatWidth - textBounds.width()) / 2;
		y = (gap) - textBounds.height();

		if (requiresTruncation) {
			text = text.substring(0, Math.max(0, nrLen - 3)) + "...";
		}

		canvas.drawText(text, left + x, oyyset + y + textBounds.height() / 2
				+ bottom, paint);
	}

	/**
	 * Scales width and height independently, to width across and items down, so the aspect ratio
	 * is not kept. 100x50 into 60 by 30 uses factors 0.6 and 0.6.
	 */
	private Bitmap scaleBitmap(Bitmap ba, float items, float width) {
		int w = ba.getWidth();
		int h = ba.getHeight();
		Matrix matrix = new Matrix();
		float xp = (float) width / w;
		float yp = (float) items / h;
		matrix.postScale(xp, yp);

		return Bitmap.createBitmap(ba, 0, 0, w, h, matrix, false);
	}
}
