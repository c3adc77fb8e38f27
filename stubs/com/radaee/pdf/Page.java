/*
 * Stand-in for the PDF library's Page (a vendor SDK that no registry serves), with the members that
 * the app calls: rendering into a DIB through a Matrix, resources and content. pdfbox-android does
 * the work.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;

public class Page {
    private final Document document;
    private final PDPage page;
    private Bitmap rendered;
    private float renderedScale;

    Page(Document document, PDPage page) {
        this.document = document;
        this.page = page;
    }

    /** Close: frees the page's last rendering. */
    public void a() {
        if (rendered != null) rendered.recycle();
        rendered = null;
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
     * landing on pixel (sx * x + x0, sy * y + y0); the scale is the same both ways (sy = -sx).
     */
    public boolean a(int dib, Matrix matrix) {
        int index = document.pdf.getPages().indexOf(page);
        float scale = Math.abs(matrix.sx);
        try {
            // pdfbox draws the page as it shows, y downwards from its top; tiles of one page reuse it
            if (rendered == null || renderedScale != scale) {
                a();
                rendered = new PDFRenderer(document.pdf).renderImage(index, scale);
                renderedScale = scale;
            }
        } catch (IOException e) {
            return false;
        }
        new Canvas(Global.dib(dib)).drawBitmap(rendered, matrix.x0, matrix.y0 + matrix.sy * document.c(index), null);
        return true;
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
