/*
 * Keeps released bitmaps in a static list and hands them back out, so same-size ARGB_4444 bitmaps
 * can be reused instead of allocated. obtain takes the oldest pooled one and reuses it only when
 * it is still live and exactly the requested size.
 */
package si.evlarix.filemanager.views;

import android.graphics.Bitmap;

import java.util.ArrayList;

class BitmapPool {
    private static ArrayList<Bitmap> pool = new ArrayList<>();

    public static synchronized Bitmap obtain(int width, int height) {
        return (pool.isEmpty() ? Bitmap
                               .createBitmap(width, height, Bitmap.Config.ARGB_4444) : prepareBitmap(
                width, height, pool.remove(0)));
    }

    /**
     * Only called from obtain, which holds the class lock.
     */
    private static Bitmap prepareBitmap(int width, int height, Bitmap b) {
        // Otherwise the bitmap is recycled, unless it already is, and replaced. For example, a
        // pooled 100x50 bitmap serves obtain(100, 50) but is recycled for obtain(200, 50).
        if ((b == null) || b.isRecycled() || (b.getHeight() != height) || (b.getWidth() != width)) {
            if ((b != null) && !b.isRecycled()) {
                b.recycle();
            }
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        return b;
    }

    /**
     * Null is ignored. A released bitmap must not be drawn into again, because a later obtain may
     * hand it to another caller.
     */
    public static synchronized void release(Bitmap b) {
        if (b != null) {
            pool.add(b);
        }
    }
}
