/*
 * Robolectric tests that drive the settings screen, the upgrade screen its Upgrade row starts, the
 * discount offer's clock, the purchase prompt and the wait screen. The main looper's Choreographer
 * is paused before each test, so countdowns and animators move only as far as idle() steps the
 * clock, 16 ms at a time. openUpgrade clicks the row and builds the activity from the intent that
 * click recorded. startOfferAgo rewrites the offer's start time in shared preferences to move the
 * offer back. lastAnalyticsHit reads back what was logged under the "Analytics" tag.
 */
package si.evlarix.myscansfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Consumer;

import androidx.viewpager.widget.ViewPager;

import com.billing.inapp.ProductType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import si.evlarix.myscansfree.DiscountManager;
import si.evlarix.myscansfree.PurchaseHelper;
import si.evlarix.myscansfree.R;
import ud.FeatureGate;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Frames come as the clock goes, so that a countdown runs no faster than it would. */
    @Before
    public void frameByFrame() {
        ShadowChoreographer.setPaused(true);
    }

    private SettingsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked right away.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Opens the settings, does these steps in them and leaves them. */
    public static void inSettings(Consumer<SettingsActivity> steps) {
        // No intent is passed, so Robolectric builds a default one for the class.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        steps.accept(settings.get());
        // One second of main-looper time lets work posted by the steps run before close() takes
        // the activity to the end of its lifecycle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.close();
    }

    /** Sets the app-lock password as a user does: the protection row, the password twice, done. */
    public static void setPassword(SettingsActivity settings, String password) {
        // The steps follow a user's order. The Done action is sent to the repeat field, the last
        // one filled.
        settings.findViewById(R.id.lock_with_password_container).performClick();
        ((TextView) settings.findViewById(R.id.password_edit_text)).setText(password);
        TextView repeat = settings.findViewById(R.id.repeat_password_edit_text);
        repeat.setText(password);
        // onEditorAction calls the field's editor-action listener, as the keyboard's Done key
        // would.
        repeat.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The upgrade screen as the settings' Upgrade row starts it. */
    private PurchaseProVersionActivity openUpgrade() {
        SettingsActivity settings = open();
        settings.getBinding().upgradeItem.performClick();
        // getNextStartedActivity takes the intent that the click recorded. Building the upgrade
        // screen from that same intent hands it whatever extras settings put in.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(PurchaseProVersionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PurchaseProVersionActivity.class, started).setup().get();
    }

    /** Lets the time go by frame by frame, as the screen's animators see it go. */
    private static void idle(Duration time) {
        // Runs time/16 + 1 steps. For example, 2 s gives 125 + 1 = 126 steps, or 2016 ms. Each 16
        // ms step lets the paused Choreographer deliver one frame.
        for (long frames = time.toMillis() / 16; frames >= 0; frames--)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Has the discount offer start as long ago as given. */
    private static void startOfferAgo(Duration ago) {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the next read sees the value.
        // For example, 23 hours gives offerStart = now − 82,800,000 ms.
        RuntimeEnvironment.getApplication().getSharedPreferences("discountOffer", 0).edit()
                .putLong("offerStart", System.currentTimeMillis() - ago.toMillis()).commit();
    }

    /** The support rows and the lock settings show; managing a subscription needs one. */
    @Test
    public void opensWithItsRows() {
        SettingsActivity activity = open();
        assertEquals("Send feedback", text(activity.findViewById(R.id.item_contact)));
        assertEquals("Rate Scanner", text(activity.findViewById(R.id.item_rate)));
        assertEquals("Introduction to Scanner", text(activity.findViewById(R.id.item_introduction_video)));
        assertEquals("Password protection", text(activity.findViewById(R.id.item_lock_with_password)));
        assertTrue(text(activity.findViewById(R.id.security_info_text)).contains("IMPORTANT"));
        assertEquals(View.GONE, activity.findViewById(R.id.item_manage_subscription).getVisibility());
    }

    /** The first show opens the day's discount: the countdown ticks; the arrows page the features. */
    @Test
    public void upgradeRowOpensTheUpgradeScreenWhosePagesPageWithTheArrowsUnderATickingCountdown() {
        PurchaseProVersionActivity upgrade = openUpgrade();
        String first = text(upgrade.findViewById(R.id.textViewCountdown));
        // The offer opens on this first show with 24 hours left. After about 2 s the text reads
        // 23:59:57 or 23:59:58, hence the check on the prefix "23:59:5".
        idle(Duration.ofSeconds(2));
        assertNotEquals(first, text(upgrade.findViewById(R.id.textViewCountdown)));
        assertTrue(text(upgrade.findViewById(R.id.textViewCountdown)).startsWith("23:59:5"));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.linearLayoutTimerLayout).getVisibility());

        ViewPager pager = upgrade.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Two clicks on the right arrow move the pager from 0 to 2, and one click on the left
        // arrow moves it back to 1.
        upgrade.findViewById(R.id.imageViewArrowRight).performClick();
        upgrade.findViewById(R.id.imageViewArrowRight).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Sign documents", text(upgrade.screens.get(2).findViewById(R.id.textViewTitle)));
        upgrade.findViewById(R.id.imageViewArrowLeft).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    /** The store answers unpaid: an error, nothing unlocked; Close goes back cancelled. */
    @Test
    public void buyingUnpaidShowsTheErrorAndUnlocksNothingAndCloseCancels() {
        PurchaseProVersionActivity upgrade = openUpgrade();
        upgrade.findViewById(R.id.purchaseButton).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(FeatureGate.isProUnlocked());
        assertFalse(upgrade.isFinishing());

        // findViewsWithText matches views whose text contains "Close", ignoring case, and the
        // first match is clicked.
        ArrayList<View> close = new ArrayList<>();
        upgrade.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertTrue(upgrade.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upgrade).getResultCode());
    }

    /** A bought unlock, as the program records it, shows in settings, and Upgrade opens nothing. */
    @Test
    public void aRecordedPurchaseShowsInSettingsAndTheUpgradeRowOpensNothing() {
        // The unlock is recorded directly, without asking the store.
        PurchaseHelper.applyProduct(RuntimeEnvironment.getApplication(), ProductType.UNLOCK_ALL.sku);
        SettingsActivity settings = open();
        assertEquals("Pro version unlocked", settings.getBinding().statusText.getText().toString());
        settings.getBinding().upgradeItem.performClick();
        // A null here means the click started no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** The offer opens on the first show for a day, a later show keeps it, and then it stays over. */
    @Test
    public void discountOfferRunsADayFromTheFirstShow() {
        Context context = RuntimeEnvironment.getApplication();
        // No offer has started yet, so the remaining time is negative.
        assertTrue(DiscountManager.getRemainingDiscountMillis(context) < 0);
        DiscountManager.checkDiscountOffer(context);
        assertTrue(DiscountManager.getRemainingDiscountMillis(context) > Duration.ofHours(24).minusMinutes(1).toMillis());
        // The offer's start moves 23 hours back. A second check must keep that start, which leaves
        // between 59 and 60 minutes.
        startOfferAgo(Duration.ofHours(23));
        DiscountManager.checkDiscountOffer(context);
        long left = DiscountManager.getRemainingDiscountMillis(context);
        assertTrue(left <= Duration.ofHours(1).toMillis() && left > Duration.ofMinutes(59).toMillis());
        // At 25 hours the remaining time reads 0, not a negative number, even without a new check.
        startOfferAgo(Duration.ofHours(25));
        assertEquals(0, DiscountManager.getRemainingDiscountMillis(context));
    }

    /** At the countdown's end the timer goes and the unlock is sold at its full price. */
    @Test
    public void countdownAtZeroSwitchesToTheFullPriceProduct() {
        // With the start 24 h − 2 s ago, just under 2 s remain when the screen opens, so the
        // countdown shows 00:00:01.
        startOfferAgo(Duration.ofHours(24).minusSeconds(2));
        PurchaseProVersionActivity upgrade = openUpgrade();
        assertEquals("00:00:01", text(upgrade.findViewById(R.id.textViewCountdown)));
        upgrade.findViewById(R.id.purchaseButton).performClick();
        // While the timer runs, a purchase asks for the discounted unlock_all product.
        assertTrue(lastAnalyticsHit().contains("unlock_all not paid"));

        // Three seconds passes zero. The timer hides, and the next purchase asks for
        // unlock_all_full_price instead.
        idle(Duration.ofSeconds(3));
        assertEquals(View.GONE, upgrade.findViewById(R.id.linearLayoutTimerLayout).getVisibility());
        upgrade.findViewById(R.id.purchaseButton).performClick();
        assertTrue(lastAnalyticsHit().contains("unlock_all_full_price not paid"));
    }

    /** No closes the purchase prompt; Yes asks the store for its product, which stays unpaid. */
    @Test
    public void purchasePromptClosesOnNoAndBuysItsProductOnYes() {
        // The product travels as the enum's ordinal under "purchaseType".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMAlertDialogFree.class)
                .putExtra("headerText", "Unlock all?").putExtra("purchaseType", ProductType.UNLOCK_ALL.ordinal());
        FMAlertDialogFree prompt = Robolectric.buildActivity(FMAlertDialogFree.class, intent).setup().get();
        assertEquals("Unlock all?", text(prompt.findViewById(R.id.fm_alert_dialog_text)));
        prompt.findViewById(R.id.fm_dialog_no).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());

        // A fresh prompt is built because the first one has already finished.
        prompt = Robolectric.buildActivity(FMAlertDialogFree.class, intent).setup().get();
        prompt.findViewById(R.id.fm_dialog_yes).performClick();
        assertTrue(prompt.isFinishing());
        assertFalse(FeatureGate.isProUnlocked());
    }

    /** The wait screen counts down from 10, ignores Back and ends with RESULT_OK. */
    @Test
    public void waitScreenCountsDownIgnoresBackAndEndsOk() {
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
        // 500 ms gives 32 frames, or 512 ms. That is not yet a full second, so the count still
        // shows 10.
        idle(Duration.ofMillis(500));
        assertEquals("Please wait… 10", text(wait.findViewById(R.id.textViewWaitCountdown)));
        // Back is sent as a full press, down then up, and the screen must stay open.
        wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(wait.isFinishing());
        idle(Duration.ofSeconds(9));
        assertEquals("Please wait… 1", text(wait.findViewById(R.id.textViewWaitCountdown)));
        assertFalse(wait.isFinishing());
        // The tenth second ends the countdown, and the screen finishes with RESULT_OK.
        idle(Duration.ofSeconds(1));
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
    }

    private static String lastAnalyticsHit() {
        // Entries keep the order they were logged in, so the last one is the newest. If nothing
        // was logged, get(-1) throws.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
        return hits.get(hits.size() - 1).msg;
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((android.widget.TextView) view).getText().toString();
    }
}
