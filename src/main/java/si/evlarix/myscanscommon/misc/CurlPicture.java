package si.evlarix.myscanscommon.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The page-curl look of a document thumbnail: the bottom right corner of the page folded over.
 */
public class CurlPicture {

    /**
     * A copy of the page with its corner turned; the fold's size varies a little with the seed, so
     * neighbouring thumbnails don't look alike.
     */
    public Bitmap renderCurl(Bitmap page, int seed) {
        // Drawing goes into a mutable copy, so the caller's bitmap stays unchanged; ARGB_8888 has
        // the alpha channel that the cleared corner needs.
        Bitmap result = page.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth(), h = result.getHeight();
        // The fold is 12 to 18 percent of the shorter side: a 200 x 300 page with seed 5 folds 200
        // x 0.14 = 28 px. Math.abs(Integer.MIN_VALUE) stays negative, but its remainder by 4 is 0.
        float fold = Math.min(w, h) * (0.12f + 0.02f * (Math.abs(seed) % 4));
        Canvas canvas = new Canvas(result);
        Path corner = new Path();
        corner.moveTo(w - fold, h);
        corner.lineTo(w, h - fold);
        corner.lineTo(w, h);
        corner.close();
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The corner beyond the fold line becomes transparent before the flap is drawn on the
        // inner side of that line.
        canvas.drawPath(corner, clear);
        Path flap = new Path();
        flap.moveTo(w - fold, h);
        flap.lineTo(w, h - fold);
        flap.lineTo(w - fold, h - fold);
        flap.close();
        Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
        back.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawPath(flap, back);
        return result;
    }
}
