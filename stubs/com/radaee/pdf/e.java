/*
 * Stand-in for the PDF library's page image (a vendor SDK that no registry serves): a pdfbox-android
 * image of the document.
 */
package com.radaee.pdf;

import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class e {
    final PDImageXObject image;

    e(PDImageXObject image) {
        this.image = image;
    }
}
