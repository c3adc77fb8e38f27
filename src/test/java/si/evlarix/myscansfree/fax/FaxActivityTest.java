/*
 * Robolectric tests of the fax screens against a FaxServer that each test starts itself, with the
 * static ServerApi.serverUrl aimed at it and the server stopped after the test. A test writes a
 * PDF with one page per word into a temporary folder and starts FaxActivity with its path under
 * "pdffilepath". It then calls onLicenseVerified and, through ScanPictures.waitFor, waits until
 * the balance text appears. It chooses a page range, country and number, and sends. The checks
 * read the server's accounts, faxes, balance and pending pages, and the text the screens show.
 */
package si.evlarix.myscansfree.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import faxserver.FaxServer;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.fax.PrefsStore;
import si.evlarix.myscans.fax.RangeActivity;
import si.evlarix.myscans.faxserver.HistoryActivity;
import si.evlarix.myscans.faxserver.ServerApi;
import si.evlarix.res.ViewIds;

/** The fax jobs from the home screen's intent, against the fax server stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class FaxActivityTest {
    /**
     * The rule gives each test new folders and deletes them after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every test here calls startServer first, so server is set when stopServer runs.
     */
    private FaxServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private void startServer(int pages) throws Exception {
        // The second argument is the account's starting balance, as the screens show it. For
        // example, 5 gives "Your balance 5 Page".
        server = new FaxServer(0, pages);
        // The URL is static, so it applies to every screen until the next test sets it again.
        ServerApi.serverUrl = "http://localhost:" + server.getPort() + "/api";
    }

    /** The screen as the home screen starts it, set going as a passed licence check would. */
    private FaxActivity openFax(String... pages) throws Exception {
        Intent intent = new Intent().putExtra("pdffilepath", writePdf("doc.pdf", pages));
        FaxActivity activity = Robolectric.buildActivity(FaxActivity.class, intent).setup().get();
        activity.onLicenseVerified();
        ScanPictures.waitFor(() -> text(activity, ViewIds.balance).length() > 0);
        return activity;
    }

    @Test
    public void sendsTheChosenPagesToTheNumberAndTheBalanceDrops() throws Exception {
        startServer(5);
        Intent intent = new Intent().putExtra("pdffilepath", writePdf("doc.pdf", "one", "two", "three"));
        FaxActivity activity = Robolectric.buildActivity(FaxActivity.class, intent).setup().get();
        // The licence check refuses, and nothing goes on behind it.
        assertEquals(activity.getString(si.evlarix.res.StringResources.appNotLicensedTryWithInternet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.accounts.isEmpty());

        activity.onLicenseVerified();
        ScanPictures.waitFor(() -> text(activity, ViewIds.balance).length() > 0);
        assertEquals("Your balance 5 Page", text(activity, ViewIds.balance));
        assertEquals("All Pages", text(activity, ViewIds.pagesnumber));

        // Pages 1-2 through RangeActivity, then page 1, in the middle of the strip, left out.
        activity.findViewById(ViewIds.pagesnumber).performClick();
        // The intent is kept so that receiveResult can match the range result to this request.
        Intent rangeIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        RangeActivity range = Robolectric.buildActivity(RangeActivity.class, rangeIntent).setup().get();
        ((RadioButton) range.findViewById(ViewIds.fromtopages)).setChecked(true);
        ((NumberPicker) range.findViewById(ViewIds.numberpicker2)).setValue(2);
        range.backactivity(null);
        // The range screen's result intent goes back to the fax screen as RESULT_OK.
        shadowOf(activity).receiveResult(rangeIntent, Activity.RESULT_OK, shadowOf(range).getResultIntent());
        assertEquals("Pages 1-2", text(activity, ViewIds.pagesnumber));
        activity.findViewById(ViewIds.togglebutton).performClick();
        // Pages 1-2 without page 1 leave only page 2: "Pages 2-2", one page to send.
        assertEquals("Pages 2-2", text(activity, ViewIds.pagesnumber));
        assertEquals("Send (1 page)", text(activity, ViewIds.send));

        Spinner countries = activity.findViewById(ViewIds.spinnercountry);
        // The country is chosen by its shown name, not by its position.
        for (int i = 0; i < countries.getCount(); i++)
            if (countries.getItemAtPosition(i).toString().equals("Slovenia")) countries.setSelection(i);
        // Idling delivers the spinner's selection to its listener before the number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(ViewIds.editFaxNumber)).setText("14781000");
        activity.findViewById(ViewIds.send).performClick();
        // A showing AlertDialog marks the upload's answer.
        ScanPictures.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // Accounts on the server are keyed by the name the app stored in PrefsStore.
        FaxServer.Account account = server.accounts.get(PrefsStore.getSavedName(activity));
        FaxServer.Fax fax = account.faxes.get(0);
        // Slovenia's dialling code +386 goes in front of the number typed.
        assertEquals("+38614781000", fax.toNumber);
        assertEquals("doc.pdf", fax.fileName);
        try (PDDocument sent = PDDocument.load(fax.pdf)) {
            // Only the page with "two" was sent, since page 1 was left out.
            assertEquals("two", new PDFTextStripper().getText(sent).trim());
        }
        // The page waits as pending; the screen shows the balance less what is pending.
        assertEquals(5, account.balance);
        // The server keeps the balance at 5 and holds 1 page pending. After checkAccount the
        // screen shows 5 − 1 = 4.
        assertEquals(1, account.pending);
        activity.checkAccount();
        ScanPictures.waitFor(() -> text(activity, ViewIds.balance).equals("Your balance 4 Page"));
    }

    @Test
    public void theRangeChosenStaysWhenTheScreenComesBack() throws Exception {
        startServer(5);
        Intent intent = new Intent().putExtra("pdffilepath", writePdf("doc.pdf", "one", "two", "three"));
        // The controller is kept so the test can take the screen through its lifecycle.
        ActivityController<FaxActivity> controller = Robolectric.buildActivity(FaxActivity.class, intent).setup();
        FaxActivity activity = controller.get();
        activity.onLicenseVerified();
        ScanPictures.waitFor(() -> text(activity, ViewIds.balance).length() > 0);

        // Pages 2-3 through RangeActivity; the screen starts again, and a passed check follows.
        activity.findViewById(ViewIds.pagesnumber).performClick();
        Intent rangeIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        RangeActivity range = Robolectric.buildActivity(RangeActivity.class, rangeIntent).setup().get();
        ((RadioButton) range.findViewById(ViewIds.fromtopages)).setChecked(true);
        ((NumberPicker) range.findViewById(ViewIds.numberpicker1)).setValue(2);
        range.backactivity(null);
        // The screen goes to the background and comes back. The result arrives after start and
        // before resume, as Android delivers it.
        controller.pause().stop().restart().start();
        shadowOf(activity).receiveResult(rangeIntent, Activity.RESULT_OK, shadowOf(range).getResultIntent());
        controller.resume();
        // After returning, the screen is set going again by a second passed check.
        activity.onLicenseVerified();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(ViewIds.editFaxNumber)).setText("5550100");
        activity.findViewById(ViewIds.send).performClick();
        ScanPictures.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        try (PDDocument sent = PDDocument.load(server.accounts.get(PrefsStore.getSavedName(activity)).faxes.get(0).pdf)) {
            // Pages 2-3 of a three-page document give two pages.
            assertEquals(2, sent.getNumberOfPages());
        }
        assertEquals("Pages 2-3", text(activity, ViewIds.pagesnumber));
    }

    @Test
    public void historyListsTheSentFaxes() throws Exception {
        startServer(5);
        FaxActivity fax = openFax("one", "two");
        ((EditText) fax.findViewById(ViewIds.editFaxNumber)).setText("5550100");
        fax.findViewById(ViewIds.send).performClick();
        // the upload ends in its answer's dialog
        ScanPictures.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        fax.findViewById(ViewIds.history).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(fax).getNextStartedActivity()).setup().get();
        ScanPictures.waitFor(() -> history.findViewById(ViewIds.noFaxSent).getVisibility() == View.GONE);
        View row = ((android.widget.ListView) history.findViewById(ViewIds.historyreceiptlist)).getAdapter().getView(0, null, null);
        assertEquals("doc.pdf", ((TextView) row.findViewById(ViewIds.history_file)).getText().toString());
        // No country is chosen here, so the number carries the prefix of the spinner's default
        // selection, +93.
        assertEquals("+935550100", ((TextView) row.findViewById(ViewIds.history_recipient)).getText().toString());
        assertEquals("2 ", ((TextView) row.findViewById(ViewIds.history_pages)).getText().toString());
    }

    @Test
    public void tooLittleBalanceOffersToBuyPages() throws Exception {
        // A balance of 1 against a two-page document is too little.
        startServer(1);
        FaxActivity activity = openFax("one", "two");
        assertEquals("Your balance 1 Page", text(activity, ViewIds.balance));
        assertEquals("Insufficient balance for 2 pages", text(activity, ViewIds.okbalance));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.getmore).getVisibility());

        ((EditText) activity.findViewById(ViewIds.editFaxNumber)).setText("5550100");
        activity.findViewById(ViewIds.send).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuypagesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.accounts.values().iterator().next().faxes.isEmpty());
    }

    @Test
    public void buyingPagesUnpaidAddsNone() throws Exception {
        startServer(3);
        // The token that the fax screen stores, which starts this screen.
        PrefsStore.setSavedCode(RuntimeEnvironment.getApplication(), "token");
        BuypagesActivity activity = Robolectric.buildActivity(BuypagesActivity.class).setup().get();
        ScanPictures.waitFor(() -> text(activity, si.evlarix.myscansfree.R.id.bbalance).length() > 0);
        assertEquals("Your balance: 3 Page", text(activity, si.evlarix.myscansfree.R.id.bbalance));

        View buy = activity.findViewById(si.evlarix.myscansfree.R.id.buyitem1);
        assertTrue(buy.isClickable());
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase comes back unpaid: the screen stays open, its progress hides and the
        // balance stays at 3.
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(si.evlarix.myscansfree.R.id.progbuy1).getVisibility());
        assertEquals(3, server.accounts.values().iterator().next().balance);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A PDF with a page for each word. */
    private String writePdf(String name, String... words) throws Exception {
        // A new folder for each call keeps PDFs with the same name apart.
        File file = new File(folder.newFolder(), name);
        try (PDDocument pdf = new PDDocument()) {
            for (String word : words) {
                PDPage page = new PDPage();
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.beginText();
                    // Helvetica is a standard PDF font, so nothing needs embedding. With one word
                    // per page, the text on a page reads back as exactly that word.
                    content.setFont(PDType1Font.HELVETICA, 20);
                    content.newLineAtOffset(20, 100);
                    content.showText(word);
                    content.endText();
                }
            }
            // The document is saved inside the try block, and try-with-resources closes it
            // afterwards.
            pdf.save(file);
        }
        return file.getPath();
    }
}
