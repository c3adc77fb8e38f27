/*
 * Tests the PDF merge service through its binder. Three inputs, one of them missing, are merged
 * into one output file, and the callback reports the output path. The result must hold the pages
 * of the existing inputs in order, each with its own size and text.
 */
package si.evlarix.myscans.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.evlarix.myscans.ScanPictures;

@RunWith(RobolectricTestRunner.class)
public class PdfMergeServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mergeKeepsEveryPageInOrder() throws Exception {
        PdfMergeService service = Robolectric.buildService(PdfMergeService.class).create().get();
        String first = writePdf("first.pdf", "one", "two");
        String second = writePdf("second.pdf", "three");
        // Nothing is ever written at this path, so the merge must pass over a missing input and
        // still produce the output.
        String missing = new File(folder.getRoot(), "missing.pdf").getPath();
        String output = new File(folder.getRoot(), "merged.pdf").getPath();

        // A one-element array lets the callback lambda store the path that the test then polls
        // for.
        String[] merged = new String[1];
        ((MergeBinder) service.onBind(new Intent())).merge(output, new String[]{first, missing, second}, path -> merged[0] = path);
        // The test waits for the callback before reading the file, so it never opens a
        // half-written output.
        ScanPictures.waitFor(() -> merged[0] != null);

        assertEquals(output, merged[0]);
        try (PDDocument result = PDDocument.load(new File(output))) {
            assertEquals(3, result.getNumberOfPages());
            // Page index 2 is the second file's only page, which is also that file's last and so
            // 300 wide.
            assertEquals(300, result.getPage(2).getMediaBox().getWidth(), 0.01);
            // Runs of whitespace, page breaks included, collapse to one space, leaving only the
            // word order to compare.
            assertEquals("one two three", new PDFTextStripper().getText(result).trim().replaceAll("\\s+", " "));
        }
    }

    /** A PDF with a page for each word, the last page wider. */
    private String writePdf(String name, String... words) throws Exception {
        File file = folder.newFile(name);
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < words.length; i++) {
                // The last page of each file is 300 wide and the others 200, so the widths show
                // where each input's pages landed.
                PDPage page = new PDPage(new PDRectangle(i == words.length - 1 ? 300 : 200, 200));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 20);
                    // The text starts 20 points in and 100 up, halfway up the 200-high page.
                    content.newLineAtOffset(20, 100);
                    content.showText(words[i]);
                    content.endText();
                }
            }
            pdf.save(file);
        }
        return file.getPath();
    }
}
