/*
 * A Drawable that fills a rounded rectangle with a repeating bitmap pattern and then draws another
 * drawable over the full bounds. When the bounds change, the pattern rectangle is inset from every
 * edge. Alpha and color filter affect only the pattern, not the overlay.
 */
package si.evlarix.myscans.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class PatternRoundedDrawable extends Drawable {
	
	private final BitmapShader shader;
	private final Paint paint;
	private final float cornerRadius;
	private final RectF bounds = new RectF();
	private final Drawable overlay;

	public PatternRoundedDrawable(Bitmap source, Drawable overlay, float cornerRadius) {
		this.cornerRadius = cornerRadius;
		this.overlay = overlay;
		// REPEAT on both axes tiles the source across the whole rounded area.
		shader = new BitmapShader(source, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);		
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Example: an overlay 100 wide gives an inset of 7, so 200x120 bounds produce a pattern
		// rect of (7,7,193,113). The rect is measured from 0, not from the bounds' left or top.
		float inset = overlay.getIntrinsicWidth() * 0.07f;
		this.bounds.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
		overlay.setBounds(0, 0, bounds.width(), bounds.height());
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
		overlay.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
