/*
 * Stand-in for the PDF library's Page (a vendor SDK that no registry serves), with the members that
 * the app calls: rendering into a DIB through a Matrix, resources and content. pdfbox-android does
 * the work.
 */
package com.radaee.pdf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;

public class Page {
    private final Document document;
    private final PDPage page;

    Page(Document document, PDPage page) {
        this.document = document;
        this.page = page;
    }

    /** Close: the page holds nothing of its own. */
    public void a() {
    }

    /** GetRotate. */
    public int b() {
        return page.getRotation();
    }

    /** RenderPrepare: the DIB starts white. */
    public void a(int dib) {
        Global.dib(dib).eraseColor(Color.WHITE);
    }

    /**
     * Render: draws the page into the DIB, a point (x, y) of the page as it shows, y upwards,
     * landing on pixel (sx * x + x0, sy * y + y0).
     */
    public boolean a(int dib, Matrix matrix) {
        int index = document.pdf.getPages().indexOf(page);
        Canvas canvas = new Canvas(Global.dib(dib));
        // pdfbox draws the page as it shows, y downwards from its top, one pixel a point
        canvas.translate(matrix.x0, matrix.y0 + matrix.sy * document.c(index));
        canvas.scale(matrix.sx, -matrix.sy);
        // pdfbox first fills the page with the paint's colour
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        try {
            new PDFRenderer(document.pdf).renderPageToGraphics(index, paint, canvas);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** AddResFont: pdfbox adds a font to the page's resources when content uses it. */
    public d a(d font) {
        return font;
    }

    /** AddResImage: pdfbox adds an image to the page's resources when content draws it. */
    public e a(e image) {
        return image;
    }

    /** AddContent: appends the content to the page. */
    public boolean a(PageContent content) {
        return content.appendTo(document.pdf, page);
    }
}
