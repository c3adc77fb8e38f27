/*
 * Stand-in for tess-two's Leptonica ReadFile, with the member that the app calls under the name it
 * calls it.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ReadFile {
    /** readBitmap. */
    public static Pix a(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        ByteBuffer rgb = ByteBuffer.allocateDirect(argb.length * 3);
        for (int pixel : argb) {
            rgb.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel);
        }
        rgb.flip();
        return new Pix(width, height, rgb);
    }
}
