/*
 * Stand-in for tess-two's Leptonica Pix: an image as the OCR stand-in hands it to Tesseract,
 * RGB bytes row by row.
 */
package com.googlecode.leptonica.android;

import java.nio.ByteBuffer;

public class Pix {
    public final int width;
    public final int height;
    public final ByteBuffer pixels;

    Pix(int width, int height, ByteBuffer pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }
}
