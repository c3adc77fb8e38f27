/*
 * Stand-in for tess-two's TessBaseAPI (whose Android natives don't load on this JVM), with the
 * members that the app calls under the names it calls them. Tesseract's C API, through tess4j,
 * does the work.
 */
package com.googlecode.tesseract.android;

import com.googlecode.leptonica.android.Pix;
import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

import java.io.File;

public class TessBaseAPI {
    /** Told of the engine's progress; the app's notifier listens to nothing. */
    public interface ProgressNotifier {
    }

    private ITessAPI.TessBaseAPI handle = TessAPI.INSTANCE.TessBaseAPICreate();

    public TessBaseAPI(ProgressNotifier notifier) {
    }

    /** setDebug: the engine writes its messages to the process's output either way. */
    public void a(boolean enabled) {
    }

    /** init: datapath is the folder that holds tessdata/. */
    public boolean a(String datapath, String language) {
        // A missing tessdata folder gives false here. tess-two's init throws
        // IllegalArgumentException instead.
        return TessAPI.INSTANCE.TessBaseAPIInit3(handle, new File(datapath, "tessdata").getPath(), language) == 0;
    }

    /** setImage. */
    public void a(Pix image) {
        TessAPI.INSTANCE.TessBaseAPISetImage(handle, image.pixels, image.width, image.height, 3, image.width * 3);
    }

    /** getUTF8Text: recognizes the image. */
    public String b() {
        return text(TessAPI.INSTANCE.TessBaseAPIGetUTF8Text(handle));
    }

    /** getResultIterator, over the last recognition. */
    public ResultIterator c() {
        ITessAPI.TessResultIterator iterator = TessAPI.INSTANCE.TessBaseAPIGetIterator(handle);
        return iterator == null ? null : new ResultIterator(iterator);
    }

    /** end: frees the engine. */
    public void a() {
        if (handle == null) return;
        TessAPI.INSTANCE.TessBaseAPIEnd(handle);
        TessAPI.INSTANCE.TessBaseAPIDelete(handle);
        handle = null;
    }

    static String text(Pointer utf8) {
        if (utf8 == null) return null;
        String text = utf8.getString(0, "UTF-8");
        TessAPI.INSTANCE.TessDeleteText(utf8);
        return text;
    }
}
