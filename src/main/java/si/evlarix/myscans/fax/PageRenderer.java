/*
 * Renders one page of a Document into a new Bitmap of the requested format, fitted into maxWidth
 * by maxHeight. The output size and the zoom and offset come from the ratio of doc.b to doc.c for
 * the page, under one of two scale modes. The page is drawn through a single 200x200 tile, one
 * cell at a time, and each tile is copied onto a canvas over the result. The result is then
 * rotated if needed and returned, and the caller owns it.
 */
package si.evlarix.myscans.fax;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import si.evlarix.myscans.imaging.ImageUtils;
import si.evlarix.myscans.imaging.ScaleMode;

public class PageRenderer {

	public static Bitmap renderPage(Document doc, int pageIndex, float maxWidth, float maxHeight, int rotation, ScaleMode fitMode, Bitmap.Config format) {
		// Returns null before allocating anything when either bound is zero or negative, or when
		// doc.a() is false.
		if (maxWidth <= 0 || maxHeight <= 0 || !doc.a())
			return null;

		final int TILE_DIM = 200;

		// 1. Calculate size of rendered image
		float ratio = doc.b(pageIndex) / doc.c(pageIndex);
		float maxRatio = maxWidth / maxHeight;
		int bmpWidth = 0, bmpHeight = 0;
		// FIT_IN keeps the page ratio inside the bounds; for example 300x400 bounds and ratio 1.5
		// give maxRatio 0.75 < 1.5, so the bitmap is 300x200.
		if (fitMode == ScaleMode.FIT_IN) {
			if (maxRatio < ratio) {
				bmpWidth = (int)maxWidth;
				bmpHeight = (int)(maxWidth / ratio);
			}
			else {
				bmpWidth = (int)(maxHeight * ratio);
				bmpHeight = (int)maxHeight;
			}
		}
		else if (fitMode == ScaleMode.FULL_AREA) {
			bmpWidth = (int)maxWidth;
			bmpHeight = (int)maxHeight;
		}
		// Ceiling division gives the tile grid; 300x200 gives 2 columns and 1 row, and the last
		// column only partly fits the bitmap.
		int rows = (bmpHeight + TILE_DIM - 1) / TILE_DIM;
		int cols = (bmpWidth + TILE_DIM - 1) / TILE_DIM;

		// 2. Calculate zoom and offset
		float zoom = 0;
		float offsetX = 0;
		float offsetY = 0;
		if (fitMode == ScaleMode.FIT_IN) {
			zoom = bmpWidth / doc.b(pageIndex);
			offsetX = 0;
			offsetY = 0;
		}
		else if (fitMode == ScaleMode.FULL_AREA) {
			Rect crop = new Rect();
			float cropHeight;
			float cropWidth;
			// The crop keeps the bounds' ratio and is centred; for example, b=600, c=400 and
			// 300x300 bounds give a 400x400 crop at left 100, zoom 0.75 and offsetX -75.
			if (maxRatio < ratio) {
				cropHeight = doc.c(pageIndex);
				cropWidth = cropHeight * maxRatio;
			}
			else {
				cropWidth = doc.b(pageIndex);
				cropHeight = cropWidth / maxRatio;
			}
			crop.left = Math.round((doc.b(pageIndex) - cropWidth) / 2);
			crop.top = Math.round((doc.c(pageIndex) - cropHeight) / 2);
			crop.right = Math.round(crop.left + cropWidth);
			crop.bottom = Math.round(cropHeight + crop.top);
			zoom = bmpWidth / cropWidth;
			offsetX = -crop.left * zoom;
			offsetY = crop.top * zoom;
		}

		Bitmap t_bmp = Bitmap.createBitmap(TILE_DIM, TILE_DIM, Bitmap.Config.ARGB_8888);

		Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, format);
		t_bmp.eraseColor(0xFFFFFFFF);
		bmp.eraseColor(0xFFFFFFFF);
		Canvas canvas = new Canvas(bmp);
		Page page = doc.a(pageIndex);
		if (page == null)
			return null;

		int hdib = Global.dibGet(0, TILE_DIM, TILE_DIM);

		// 3. Render the page tile by tile into the result bitmap
		for (int tcol = 0; tcol < cols; tcol++) {
			int left = tcol * TILE_DIM;
			for (int trow = 0; trow < rows; trow++) {
				int top = trow * TILE_DIM;
				t_bmp.eraseColor(0xFFFFFFFF);
				// The translation moves by the cell's left and top, so each pass targets a
				// different 200-pixel cell of the output.
				Matrix mat = new Matrix(zoom, -zoom, -left + offsetX, bmpHeight - top + offsetY);
				page.a(hdib);
				page.a(hdib, mat);
				mat.a();
				int bmpLock = Global.lockBitmap(t_bmp);
				Global.drawToBmp(bmpLock, hdib, 0, 0);
				Global.unlockBitmap(t_bmp, bmpLock);
				// Edge tiles are clipped by the bitmap bounds, so only the part inside the output
				// lands.
				canvas.drawBitmap(t_bmp, left, top, null);
			}
		}
		// The handle, the page and the tile are released only after every cell is drawn.
		Global.dibFree(hdib);
		page.a();
		t_bmp.recycle();

		// Rotation is reduced modulo 360; 450 becomes 90, while -90 stays negative.
		int resultRotation = rotation % 360;
		if (resultRotation != 0) {
			Bitmap src = bmp;
			bmp = ImageUtils.rotateBitmap(src, resultRotation);
			// The source is recycled only when rotateBitmap returned a different bitmap, so a
			// returned bitmap is never recycled.
			if (src != bmp)
				src.recycle();
		}

		return bmp;
	}
}
