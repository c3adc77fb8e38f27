/*
 * Stand-in for the PDF library's import context (a vendor SDK that no registry serves): copies
 * pages of one document into another, through pdfbox-android.
 */
package com.radaee.pdf;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.multipdf.PDFCloneUtility;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import java.io.IOException;

public class c {
    private final Document source;
    private final PDFCloneUtility cloner;

    c(Document destination, Document source) {
        this.source = source;
        cloner = new PDFCloneUtility(destination.pdf);
    }

    /** A copy of the source's page for the destination, with what it inherits from its parents. */
    PDPage copy(int index) throws IOException {
        PDPage page = source.pdf.getPage(index);
        COSDictionary dict = new COSDictionary(page.getCOSObject());
        dict.removeItem(COSName.PARENT);
        dict.setItem(COSName.MEDIA_BOX, page.getMediaBox());
        dict.setItem(COSName.CROP_BOX, page.getCropBox());
        dict.setItem(COSName.RESOURCES, page.getResources());
        dict.setInt(COSName.ROTATE, page.getRotation());
        return new PDPage((COSDictionary) cloner.cloneForNewDocument(dict));
    }

    /** Destroy: the copies are made when each page is imported, so nothing is left to free. */
    public void a() {
    }
}
