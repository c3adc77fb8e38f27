/*
 * Checks range texts in both directions. describeRange turns the selected flags of page items into
 * a text. RangeActivity, opened with five pages, a range text and a PDF path, checks the radio
 * button that matches the text. On backactivity it returns RANGE, MIN and MAX, along with the path
 * it was given.
 */
package si.evlarix.myscans.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.evlarix.res.ViewIds;

/** The range texts: as the fax screen writes them from the pages chosen, and as RangeActivity reads them. */
@RunWith(RobolectricTestRunner.class)
public class RangeActivityTest {

    @Test
    public void theFaxScreenNamesAllPagesOneRunOrAList() {
        // All three pages are selected at first, which gives "All Pages". One contiguous run gives
        // a from-to text, and a gap gives a comma list.
        List<imagesforRecycler> pages = Arrays.asList(new imagesforRecycler(true), new imagesforRecycler(true), new imagesforRecycler(true));
        assertEquals("All Pages", FaxActivity2.describeRange(pages));
        pages.get(0).setSelected(false);
        assertEquals("Pages 2-3", FaxActivity2.describeRange(pages));
        pages.get(0).setSelected(true);
        pages.get(1).setSelected(false);
        assertEquals("Pages 1,3", FaxActivity2.describeRange(pages));
    }

    @Test
    public void rangeActivityReadsEachFormAndReturnsTheChoice() {
        // "Pages 2-3" selects the from-to button and sets the pickers to 2 and 3, which come back
        // as MIN and MAX under "FROM TO".
        RangeActivity range = open("Pages 2-3");
        assertTrue(((RadioButton) range.findViewById(ViewIds.fromtopages)).isChecked());
        assertEquals(2, ((NumberPicker) range.findViewById(ViewIds.numberpicker1)).getValue());
        assertEquals(3, ((NumberPicker) range.findViewById(ViewIds.numberpicker2)).getValue());
        range.backactivity(null);
        Intent result = shadowOf(range).getResultIntent();
        assertEquals("FROM TO", result.getCharSequenceExtra("RANGE").toString());
        assertEquals(2, result.getIntExtra("MIN", 0));
        assertEquals(3, result.getIntExtra("MAX", 0));
        assertEquals("/doc.pdf", result.getStringExtra("pdffilepath"));

        range = open("All Pages");
        assertTrue(((RadioButton) range.findViewById(ViewIds.allpages)).isChecked());
        range.backactivity(null);
        assertEquals("All Pages", shadowOf(range).getResultIntent().getCharSequenceExtra("RANGE").toString());

        // A list of pages stays as the fax screen has it: no range comes back.
        range = open("Pages 1,3");
        RadioButton custom = range.findViewById(ViewIds.custompages);
        assertTrue(custom.isChecked());
        assertEquals(View.VISIBLE, custom.getVisibility());
        // The custom button is shown and carries the text exactly as it was passed in.
        assertEquals("Pages 1,3", custom.getText().toString());
        range.backactivity(null);
        assertFalse(shadowOf(range).getResultIntent().hasExtra("RANGE"));
    }

    /**
     * Every open uses five pages and the same PDF path, which backactivity returns unchanged as
     * pdffilepath.
     */
    private static RangeActivity open(String range) {
        Intent intent = new Intent().putExtra("slikeMax", 5).putExtra("slikeCustom", range).putExtra("pdffilepath", "/doc.pdf");
        return Robolectric.buildActivity(RangeActivity.class, intent).setup().get();
    }
}
