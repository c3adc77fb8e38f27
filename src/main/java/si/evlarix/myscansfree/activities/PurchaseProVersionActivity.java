/*
 * Full-screen upsell that pages through explanation screens for pro features and sells a single
 * in-app product. onCreate picks the feature list from subscription state and builds one
 * ExplanationView per feature. When DiscountManager reports remaining discount time, onCreate also
 * drives a countdown through setTimer; at zero the product switches and prices reload. onStart
 * initialises BillingHelper, whose callbacks load the button price and reapply purchases already
 * owned, and onDestroy releases it. Every call to finish stamps shared preferences, which
 * isUpgradeDue reads to decide when the screen is due again.
 */
package si.evlarix.myscansfree.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;

import com.billing.inapp.BillingHelper;
import com.billing.inapp.ItemsListener;
import com.billing.inapp.ProductType;
import com.billing.inapp.PurchaseListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

import si.evlarix.myscanscommon.b.TrialManager;
import si.evlarix.myscanscommon.utils.AnalyticsTracker;
import si.evlarix.myscansfree.DiscountManager;
import si.evlarix.myscansfree.PurchaseHelper;
import si.evlarix.myscansfree.R;
import si.evlarix.myscansfree.views.ExplanationView;
import si.evlarix.myscansfree.firebase.UserPropertiesTracker;

public class PurchaseProVersionActivity extends Activity {

    /**
     * Pages in display order; the adapter and the arrow logic both read its length.
     */
    ProFeature[] features;
    /**
     * One prebuilt view per entry of features, at the same index; the pager reuses these views
     * instead of inflating pages.
     */
    ArrayList<ExplanationView> screens = new ArrayList<>();
    private int screenIndex = 0;

    /**
     * Product bought by purchaseButtonClick; it starts as UNLOCK_ALL and is replaced by
     * DiscountManager's unlock type when the countdown reaches zero.
     */
    private ProductType purchaseProduct;
    private ViewPager viewPager;
    Button purchaseButton;
    private TextView countdownText;
    private LinearLayout timerLayout;
    private Space timerSpace;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private Typeface typeface;

    private LinearLayout watchAdLayout;
    private TextView watchAdText;
    private ProgressBar adProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The event is skipped when the activity is recreated from saved state, so a rotation is
        // not counted as a new showing.
        if (savedInstanceState == null)
            UserPropertiesTracker.getInstance(this).logEvent("proDialogShown");

        DiscountManager.checkDiscountOffer(this);
        // Stamps the show time on opening as well as on finish, so isUpgradeDue also counts from
        // when the screen opened.
        setPurchaseUpgradeShown(this);

        // Get initial screen if set first
        int initialScreenIndex = getIntent().getIntExtra("firstScreen", 0);

        boolean loadingAd = isAdAvailable(initialScreenIndex);

        // Non-subscribers see four pages. Subscribers get a fifth, UNLIMITED_FILES, which is
        // placed first when the firstScreen extra equals its ordinal (5) and second otherwise.
        if (!TrialManager.isSubscribed(this)) {
            features = new ProFeature[4];
            features[0] = ProFeature.UNLOCK_PRO;
            features[1] = ProFeature.ANNOTATE;
            features[2] = ProFeature.STAMP_SIGNATURE;
            features[3] = ProFeature.REMOVE_ADS;
        } else {
            features = new ProFeature[5];
            if (initialScreenIndex == ProFeature.UNLIMITED_FILES.ordinal()){
                features[0] = ProFeature.UNLIMITED_FILES;
                features[1] = ProFeature.UNLOCK_PRO;
            } else {
                features[0] = ProFeature.UNLOCK_PRO;
                features[1] = ProFeature.UNLIMITED_FILES;
            }
            features[2] = ProFeature.ANNOTATE;
            features[3] = ProFeature.STAMP_SIGNATURE;
            features[4] = ProFeature.REMOVE_ADS;
        }

        for (int i = 0; i < features.length; i++) {
            ExplanationView explanationView = new ExplanationView(this, typeface);
            explanationView.setScreen(features[i]);
            screens.add(explanationView);
        }

        setContentView(R.layout.purchase_pro_discount);

        typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        purchaseButton = (Button)findViewById(R.id.purchaseButton);
        countdownText = (TextView)findViewById(R.id.textViewCountdown);
        timerLayout = (LinearLayout)findViewById(R.id.linearLayoutTimerLayout);
        timerSpace = (Space)findViewById(R.id.spaceWhenTimerIsGone);
        arrowLeft = (ImageView)findViewById(R.id.imageViewArrowLeft);
        arrowRight = (ImageView)findViewById(R.id.imageViewArrowRight);

        //set typefaces
        purchaseButton.setTypeface(typeface);
        countdownText.setTypeface(typeface);
        arrowLeft.setAlpha(0.0f);

        // Watch-ad option
        watchAdLayout = (LinearLayout)findViewById(R.id.linearLayoutWatchAdForExport);
        watchAdText = (TextView)findViewById(R.id.textViewWatchAdButtonText);
        adProgress = (ProgressBar)findViewById(R.id.progressBarLoadingAd);

        if (loadingAd) {
            watchAdLayout.setVisibility(View.VISIBLE);
            watchAdText.setText(R.string.loadingVideoAd);
        } else {
            watchAdLayout.setVisibility(View.GONE);
        }

        // Check for active discount
        long remainingDiscountMillis = DiscountManager.getRemainingDiscountMillis(this);
        // A negative value means no discount is running.
        if (remainingDiscountMillis >= 0) {

            // Show the countdown timer
            setTimer((int)remainingDiscountMillis);
            // Animates the "timer" property, which ObjectAnimator resolves to setTimer(int), from
            // the remaining milliseconds down to 0 over that same span; the linear interpolator
            // keeps the shown value in step with real time. The long is cast to int, so the
            // remaining time must stay below Integer.MAX_VALUE ms, about 24.8 days.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "timer", (int) remainingDiscountMillis, 0);
            animator.setDuration(remainingDiscountMillis);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            setTimerVisible(true);

        } else {
            setTimerVisible(false);
        }

        purchaseProduct = ProductType.UNLOCK_ALL;
        // Pages are the prebuilt screens; because the views themselves are returned as keys,
        // isViewFromObject is a plain identity check.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ExplanationView v = screens.get(position);
                container.addView(v);
                // fitPicture runs after the view is attached, each time the page is instantiated.
                v.fitPicture(features[position]);

                return v;
            }

            @Override
            public int getCount() {
                return features.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View)object);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                setArrowsForPosition(i);
             }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        // A limit equal to the page count keeps every page within range of the current one, so
        // pages are not destroyed while paging.
        viewPager.setOffscreenPageLimit(features.length);
        // The pager starts on page 0 whatever the firstScreen extra says, so the arrows are set
        // for that position.
        setArrowsForPosition(0);

        // Replace the pager's scroller to slow down page changes
        try {
            // Swaps ViewPager's private mScroller field for a SlowScroller so each page change
            // animates over its fixed duration; if the field is missing or inaccessible, the
            // exceptions are swallowed and the default scroller stays.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SlowScroller scroller = new SlowScroller(this, viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private boolean isAdAvailable(int screenIndex) {
        return false;
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last, and shows both in
     * between; with five pages, position 4 shows only the left arrow.
     */
    final void setArrowsForPosition(int i) {
        if (i <= 0) {
            fadeArrow(arrowLeft, false);
            fadeArrow(arrowRight, true);

        } else if (i >= features.length - 1) {
            fadeArrow(arrowLeft, true);
            fadeArrow(arrowRight, false);

        } else {
            fadeArrow(arrowLeft, true);
            fadeArrow(arrowRight, true);
        }
    }

    /**
     * Called on each animation frame with the remaining milliseconds. Positive values are shown as
     * hours:minutes:seconds, so 3,725,000 ms gives 01:02:05. Minutes and seconds are taken modulo
     * 60 while hours are not capped, so 90,000,000 ms gives 25:00:00.
     */
    public void setTimer(int millis)
    {
        if (millis > 0) {
            String timeText = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));

            countdownText.setText(timeText);

        } else {
            // Timer ran out: switch the purchase product and reload prices
            purchaseProduct = DiscountManager.getUnlockType();
            loadPrice();

            setTimerVisible(false);
        }
    }

    /**
     * Shows exactly one of the timer layout and its spacer.
     */
    private void setTimerVisible(boolean visible)
    {
        if (visible) {
            timerLayout.setVisibility(View.VISIBLE);
            timerSpace.setVisibility(View.GONE);
        } else {
            timerLayout.setVisibility(View.GONE);
            timerSpace.setVisibility(View.VISIBLE);
        }
    }


    public void showAdButtonClick(View v)
    {
    }

    /**
     * Buys purchaseProduct as it stands at tap time. Success applies the SKU, logs analytics and
     * closes with RESULT_OK; failure logs the error message as a label and shows a toast, leaving
     * the screen open for another try.
     */
    public void purchaseButtonClick(View v)
    {
        PurchaseListener listener = new PurchaseListener() {
            @Override
            public void onPurchaseFinished(boolean success, Purchase item, String errorMessage) {
                if (success) {
                    PurchaseHelper.applyProduct(PurchaseProVersionActivity.this, item.sku);
                    AnalyticsTracker.sendEvent(PurchaseProVersionActivity.this, "purchaseScreen", "purchaseSuccessful");
                    Answers.getInstance().logPurchase(new PurchaseEvent().putItemId("UnlockAll"));
                    finishWithSuccess();
                } else {
                    AnalyticsTracker.sendEventWithLabel(PurchaseProVersionActivity.this, "purchaseScreen", "purchaseFailed", errorMessage);
                    Toast.makeText(PurchaseProVersionActivity.this, R.string.Error, Toast.LENGTH_LONG).show();
                }
            }
        };
        BillingHelper.purchase(this, purchaseProduct, listener);
    }

    public void moveScreenToLeft(View v)
    {
        // ViewPager clamps the target index, so on the first page this does nothing.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    public void moveScreenToRight(View v)
    {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    public void closeActivity(View v)
    {
        cancel();
    }

    /**
     * Animates alpha rather than visibility, so a faded arrow keeps its place in the layout.
     */
    private void fadeArrow(ImageView v, boolean show)
    {
        if (show) {
            v.animate().alpha(1.0f).start();
        } else {
            v.animate().alpha(0.0f).start();
        }
    }

    /**
     * Asks BillingHelper for the inventory and, when the in-app product list contains the
     * UNLOCK_ALL SKU, writes "purchase_now | price" onto the button; a missing SKU leaves the text
     * unchanged.
     */
    final void loadPrice() {
        Inventory.Callback listener = new Inventory.Callback() {
            @Override
            public void onLoaded(Inventory.Products items) {
                // Always shows the UNLOCK_ALL price, even when purchaseProduct was switched to the
                // unlock type of the ended offer.
                Sku item = items.get("inapp").getSku(ProductType.UNLOCK_ALL.sku);
                if (item != null) {
                    purchaseButton.setText(getResources().getString(R.string.purchase_now) + " | " + item.price);
                }
            }
        };
        BillingHelper.loadInventory(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreenView(this, "purchaseScreen");
        Answers.getInstance().logCustom(new CustomEvent("PurchaseScreenShown"));

        // Runs once BillingHelper has prices, filling in the button label.
        Runnable onPricesLoaded = new Runnable() {
            @Override
            public void run() {
                loadPrice();
            }
        };

        // Reapplies every purchase that BillingHelper reports as already owned, so products bought
        // earlier take effect again.
        ItemsListener itemsListener = new ItemsListener() {
            @Override
            public void onItemsLoaded(ArrayList<Purchase> items) {
                for (Purchase item: items) {
                    PurchaseHelper.applyProduct(PurchaseProVersionActivity.this, item.sku);
                }
            }
        };

        // Initialised on each onStart; onDestroy releases it, and in the meantime onActivityResult
        // forwards purchase results to it.
        BillingHelper.init(this,
                "YOUR_BASE64_LICENSE_KEY",
                onPricesLoaded, itemsListener);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingHelper.release(this);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results go to BillingHelper first; only the ones it does not handle reach the
        // base class.
        if (!BillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void finishWithSuccess()
    {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void cancel() {
        setResult(Activity.RESULT_CANCELED);
        AnalyticsTracker.sendEvent(this, "purchaseScreen", "canceled");
        finish();

    }

    /**
     * Every finish, whether from success, cancel or the back button, refreshes the stored show
     * time and clears the dismissed flag.
     */
    @Override
    public void finish() {
        setPurchaseUpgradeShown(this);
        super.finish();
    }


    private static SharedPreferences getPrefs(Context context)
    {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences("klIsba", 0);
    }

    /**
     * True once more than 15 minutes (900,000 ms) have passed since the last stored show time;
     * with no stored time, the default of 0 makes it due at once.
     */
    public static boolean isUpgradeDue(Context context)
    {
        SharedPreferences p = getPrefs(context);
        long savedMillis = p.getLong("asFas", 0) + 1000 * 60 * 15;
        return savedMillis < System.currentTimeMillis();
    }

    /**
     * Records the current time and resets the dismissed flag; commit writes synchronously.
     */
    private static void setPurchaseUpgradeShown(Context context)
    {
        SharedPreferences.Editor p = getPrefs(context).edit();
        p.putLong("asFas", System.currentTimeMillis());
        p.putBoolean("garMdoar", false);
        p.commit();
    }

    /**
     * Sets the flag that setPurchaseUpgradeShown clears again on the next showing.
     */
    public static void markDismissed(Context context) {
        SharedPreferences.Editor p = getPrefs(context).edit();
        p.putBoolean("garMdoar", true);
        p.commit();
    }
}
