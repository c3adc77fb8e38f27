/*
 * Stand-in for the PDF library's Document (a vendor SDK that no registry serves), with the members
 * that the app calls under the names it calls them. pdfbox-android does the work.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class Document {
    PDDocument pdf;
    private String path;

    /** Create: a new empty document, written to the path on save. Returns 0. */
    public int a(String path) {
        c();
        pdf = new PDDocument();
        this.path = path;
        return 0;
    }

    /** Open: reads the file whole, so that saving may write it back. Returns 0, or -10 on failure. */
    public int a(String path, String password) {
        c();
        try {
            pdf = PDDocument.load(Files.readAllBytes(new File(path).toPath()), password == null ? "" : password);
            this.path = path;
            return 0;
        } catch (IOException e) {
            // Any failure gives -10 here, including a missing or wrong password. Radaee's Open
            // returns -1 when a password is needed.
            return -10;
        }
    }

    /** SetCache: pdfbox keeps its work in memory, so no cache file is needed. */
    public boolean b(String cachePath) {
        return pdf != null;
    }

    /** IsOpened. */
    public boolean a() {
        return pdf != null;
    }

    /** Close. */
    public void c() {
        if (pdf == null) return;
        try {
            pdf.close();
        } catch (IOException ignored) {
        }
        pdf = null;
    }

    /** Save: writes the document to the path it was created or opened with. */
    public boolean f() {
        try {
            pdf.save(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** CanSave. */
    public boolean e() {
        return pdf != null && path != null && pdf.getCurrentAccessPermission().canModify();
    }

    /** GetPermission: the permission bits of the document's encryption. */
    public int b() {
        return pdf.getCurrentAccessPermission().getPermissionBytes();
    }

    /** GetPageCount. */
    public int d() {
        return pdf == null ? 0 : pdf.getNumberOfPages();
    }

    /** GetPage, or null for an index past the pages. */
    public Page a(int index) {
        if (index < 0 || index >= d()) return null;
        return new Page(this, pdf.getPage(index));
    }

    /** GetPageWidth, as the page shows with its rotation; 0 for no such page. */
    public float b(int index) {
        if (index < 0 || index >= d()) return 0;
        PDPage page = pdf.getPage(index);
        return page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight();
    }

    /** GetPageHeight, as the page shows with its rotation; 0 for no such page. */
    public float c(int index) {
        if (index < 0 || index >= d()) return 0;
        PDPage page = pdf.getPage(index);
        return page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth();
    }

    /** NewPage: an empty page of the given size, inserted at the index. */
    public Page a(int index, float width, float height) {
        PDPage page = new PDPage(new PDRectangle(width, height));
        insert(page, index);
        return new Page(this, page);
    }

    /** SetPageRotate. */
    public boolean b(int index, int degrees) {
        pdf.getPage(index).setRotation(((degrees % 360) + 360) % 360);
        return true;
    }

    /** ImportStart: a context that copies pages of the source into this document; null for a source not open. */
    public c a(Document source) {
        return source.pdf == null ? null : new c(this, source);
    }

    /** ImportPage: copies the source's page into this document at the index. */
    public boolean a(c context, int sourceIndex, int index) {
        try {
            insert(context.copy(sourceIndex), index);
            return true;
        } catch (IOException | IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** NewFontCID: the font of that name among the app's assets (spaces as dashes, .ttf), or null. */
    public d a(String name, int style) {
        try (InputStream in = Global.context.getAssets().open(name.replace(' ', '-') + ".ttf")) {
            return new d(PDType0Font.load(pdf, in));
        } catch (IOException e) {
            return null;
        }
    }

    /** NewImageJPEG: the JPEG file, kept as it is. */
    public e c(String jpegPath) {
        try (InputStream in = new FileInputStream(jpegPath)) {
            return new e(JPEGFactory.createFromStream(pdf, in));
        } catch (IOException e) {
            return null;
        }
    }

    /** NewImage: the bitmap, losslessly. */
    public e a(Bitmap bitmap, boolean hasAlpha) {
        try {
            return new e(LosslessFactory.createFromImage(pdf, bitmap));
        } catch (IOException e) {
            return null;
        }
    }

    private void insert(PDPage page, int index) {
        if (index >= pdf.getNumberOfPages()) pdf.addPage(page);
        else pdf.getPages().insertBefore(page, pdf.getPage(index));
    }
}
