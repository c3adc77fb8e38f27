package si.evlarix.filemanager.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import si.evlarix.myscans.imaging.PatternRoundedDrawable;

/**
 * Fills its bounds with the bitmap, repeated, inside a rectangle with rounded corners: the
 * pattern drawable with no frame over it.
 */
public class RoundedBitmapDrawable extends PatternRoundedDrawable {

    public RoundedBitmapDrawable(Bitmap bitmap, float radius) {
        // Colour 0 is fully transparent, so the frame draws nothing over the pattern.
        super(bitmap, new ColorDrawable(0), radius);
    }
}
