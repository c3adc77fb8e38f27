/*
 * Checks that the fax receipt list shows each entry's status as a label and a text colour. Four
 * entries with different status strings go into the list, and the row the adapter builds for each
 * position is read back against parallel arrays of expected labels and colours.
 */
package si.evlarix.myscans.fax;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.evlarix.myscans.faxserver.FaxEntry;
import si.evlarix.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ReceiptListTest {

    /** Sent is green, failed red either way, and any other status pending in yellow. */
    @Test
    public void eachStatusShowsInItsColour() {
        ReceiptList list = new ReceiptList(RuntimeEnvironment.getApplication());
        // The three arrays line up by index. Both failure spellings give the same red FAILED, and
        // outbox, being neither sent nor failed, falls into the pending case.
        String[] statuses = {"sent", "failed", "send_failed", "outbox"};
        String[] shown = {"SENT", "FAILED", "FAILED", "PENDING"};
        int[] colours = {Color.GREEN, Color.RED, Color.RED, Color.YELLOW};
        list.setItems(Arrays.asList(entry(statuses[0]), entry(statuses[1]), entry(statuses[2]), entry(statuses[3])));
        for (int i = 0; i < statuses.length; i++) {
            // A null convert view asks the adapter for a new row each time, not a recycled one, so
            // no label or colour carries over from an earlier position.
            TextView status = list.getAdapter().getView(i, null, list).findViewById(ViewIds.history_status);
            assertEquals(shown[i], status.getText().toString());
            assertEquals(colours[i], status.getCurrentTextColor());
        }
    }

    private static FaxEntry entry(String status) {
        return new FaxEntry("doc.pdf", status, "2024-01-01T10:00:00.000+0000", 1, "+38614781000");
    }
}
