/*
 * Stand-in for the PDF library's Global class (a vendor SDK that no registry serves), with the
 * members that the app calls: the library's set-up, which here sets up pdfbox-android, and the
 * DIBs, pixel buffers kept as bitmaps by handle, that pages render into.
 */
package com.radaee.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.util.HashMap;

public class Global {
    static Context context;
    private static final HashMap<Integer, Bitmap> buffers = new HashMap<>();
    private static int lastHandle;

    /** Init: sets the library up for the app. */
    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
        PDFBoxResourceLoader.init(context);
    }

    /** A DIB of the given size: the given one when it has that size, else a new one. */
    public static synchronized int dibGet(int dib, int width, int height) {
        Bitmap old = buffers.get(dib);
        if (old != null && old.getWidth() == width && old.getHeight() == height) return dib;
        dibFree(dib);
        return keep(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public static synchronized void dibFree(int dib) {
        Bitmap old = buffers.remove(dib);
        if (old != null) old.recycle();
    }

    public static synchronized int lockBitmap(Bitmap bitmap) {
        return keep(bitmap);
    }

    public static synchronized void unlockBitmap(Bitmap bitmap, int lock) {
        buffers.remove(lock);
    }

    /** Copies the DIB's pixels into the locked bitmap, its top left corner at (x, y). */
    public static synchronized void drawToBmp(int lock, int dib, int x, int y) {
        Paint copy = new Paint();
        copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(buffers.get(lock)).drawBitmap(buffers.get(dib), x, y, copy);
    }

    static synchronized Bitmap dib(int handle) {
        return buffers.get(handle);
    }

    private static int keep(Bitmap bitmap) {
        buffers.put(++lastHandle, bitmap);
        return lastHandle;
    }
}
