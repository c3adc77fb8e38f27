/*
 * Stand-in for the PDF library's PageContent (a vendor SDK that no registry serves): the drawing
 * operations are kept until the content is added to a page, then written there by pdfbox-android.
 */
package com.radaee.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.state.RenderingMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PageContent {
    private interface Operation {
        void write(PDPageContentStream stream) throws IOException;
    }

    private final List<Operation> operations = new ArrayList<>();
    private boolean inText;

    /** Create. */
    public void a() {
        operations.clear();
    }

    /** Destroy. */
    public void b() {
        operations.clear();
    }

    /** GSSetMatrix. */
    public void a(Matrix m) {
        operations.add(s -> s.transform(new com.tom_roush.pdfbox.util.Matrix(m.sx, 0, 0, m.sy, m.x0, m.y0)));
    }

    /** DrawImage: the image fills the unit square of the current matrix. */
    public void a(e image) {
        operations.add(s -> s.drawImage(image.image, 0, 0, 1, 1));
    }

    /** TextBegin: starts a text object, its position at the origin again. */
    public void c() {
        operations.add(s -> {
            if (inText) s.endText();
            s.beginText();
            inText = true;
        });
    }

    /** TextEnd. */
    public void d() {
        operations.add(s -> {
            s.endText();
            inText = false;
        });
    }

    /** TextSetRenderMode (3 draws the text invisibly). */
    public void a(int mode) {
        operations.add(s -> s.setRenderingMode(RenderingMode.fromInt(mode)));
    }

    /** TextSetFont. */
    public void a(d font, float size) {
        operations.add(s -> s.setFont(font.font, size));
    }

    /** TextMove. */
    public void a(float x, float y) {
        operations.add(s -> s.newLineAtOffset(x, y));
    }

    /** DrawText. */
    public void a(String text) {
        operations.add(s -> s.showText(text));
    }

    boolean appendTo(PDDocument pdf, PDPage page) {
        inText = false;
        try (PDPageContentStream stream = new PDPageContentStream(pdf, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
            for (Operation operation : operations) operation.write(stream);
            if (inText) stream.endText();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
