/*
 * Stand-in for tess-two's ResultIterator, with the members that the app calls under the names it
 * calls them. Levels are Tesseract's: 0 block, 1 paragraph, 2 line, 3 word, 4 symbol.
 */
package com.googlecode.tesseract.android;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

import java.nio.IntBuffer;

public class ResultIterator {
    private final ITessAPI.TessResultIterator iterator;
    private final ITessAPI.TessPageIterator pageIterator;

    ResultIterator(ITessAPI.TessResultIterator iterator) {
        this.iterator = iterator;
        this.pageIterator = TessAPI.INSTANCE.TessResultIteratorGetPageIterator(iterator);
    }

    /** begin. */
    public void a() {
        TessAPI.INSTANCE.TessPageIteratorBegin(pageIterator);
    }

    /** next: false past the last element of the level. */
    public boolean a(int level) {
        return TessAPI.INSTANCE.TessPageIteratorNext(pageIterator, level) != 0;
    }

    /** getUTF8Text of the element of the level that holds the current position. */
    public String c(int level) {
        return TessBaseAPI.text(TessAPI.INSTANCE.TessResultIteratorGetUTF8Text(iterator, level));
    }

    /** getBoundingBox: left, top, right, bottom in pixels of the image. */
    public int[] b(int level) {
        IntBuffer left = IntBuffer.allocate(1), top = IntBuffer.allocate(1), right = IntBuffer.allocate(1), bottom = IntBuffer.allocate(1);
        TessAPI.INSTANCE.TessPageIteratorBoundingBox(pageIterator, level, left, top, right, bottom);
        return new int[]{left.get(0), top.get(0), right.get(0), bottom.get(0)};
    }
}
