/*
 * A bound service whose binder exposes the service instance. Its static loadThumbnails renders a
 * range of PDF pages as RGB_565 bitmaps through PdfPageUtils. It opens a Document from the path,
 * renders on the calling thread, passes the result to the request's callback if there is one, and
 * calls c() in a finally block whether rendering finishes or throws.
 */
package si.evlarix.myscanscommon.utils;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.IBinder;

import com.radaee.pdf.Document;

import si.evlarix.myscans.imaging.ScaleMode;
import si.evlarix.myscans.pages.PdfPageUtils;

public class ThumbnailService extends Service {

    private final static String TAG = ThumbnailService.class.getSimpleName();

    private ThumbnailBinder binder = new ThumbnailBinder(this);

    private final DrawFilter drawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);

    public ThumbnailService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static Bitmap[] renderThumbnails(ThumbnailRequest request) {

        Document document = new Document();
        document.a(request.path, null);
        Bitmap[] result;
        try {
            // When d() is not positive, the method returns null without calling the callback.
            if (document.d() > 0) {
                // The result length is the smaller of the pages remaining from startPage and
                // maxCount; with 10 pages, startPage 0 and maxCount 4, four bitmaps are produced.
                int remaining = document.d() - request.startPage;
                // If startPage is past the end, for example 12 with 10 pages, remaining is -2 and
                // Math.max gives an empty array.
                result = new Bitmap[remaining > request.maxCount ? request.maxCount : Math.max(remaining, 0)];
                for (int i = 0; i < result.length; i++) {
                    // A single-page document is rendered at the full width and height. Otherwise
                    // the size is scaled, so width 200 with scale 0.5 renders at 100.
                    if (document.d() == 1)
                        result[i] = PdfPageUtils.renderPageScaled(document, request.startPage + i, request.width, request.height, 0,
                                ScaleMode.FULL_AREA, Bitmap.Config.RGB_565);
                    else
                        result[i] = PdfPageUtils.renderPageScaled(document, request.startPage + i, request.width * request.scale, request.height * request.scale, 0,
                                ScaleMode.FULL_AREA, Bitmap.Config.RGB_565);
                }
            } else {
                return null;
            }

            // The callback runs synchronously on the caller's thread, before the method returns.
            if (request.callback!=null)
                request.callback.onThumbnailsRendered(result);

        } finally {
            document.c();
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public static Bitmap[] loadThumbnails(String path, int width, int height, float scale,
                                                               int startPage, int maxCount) {
        // A null callback means the bitmaps come back only through the return value.
        return renderThumbnails(new ThumbnailRequest(path, width, height, scale, startPage, maxCount, null));

    }
}
