/*
 * Receives the bitmaps from one thumbnail rendering run.
 */
package si.evlarix.myscanscommon.utils;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onThumbnailsRendered(Bitmap[] result);
}
