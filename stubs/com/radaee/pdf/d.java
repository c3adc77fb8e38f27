/*
 * Stand-in for the PDF library's page font (a vendor SDK that no registry serves): a pdfbox-android
 * font of the document.
 */
package com.radaee.pdf;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

public class d {
    final PDFont font;

    d(PDFont font) {
        this.font = font;
    }
}
