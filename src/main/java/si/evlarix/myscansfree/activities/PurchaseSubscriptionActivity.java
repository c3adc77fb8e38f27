/*
 * Shows a two-plan subscription screen, yearly and monthly, and starts a store purchase for the
 * chosen plan. onCreate picks the product IDs from the pricing variant, binds the views and draws
 * placeholder titles. onStart connects billing, refreshes purchases and then loads products, whose
 * offers fill the four offer fields before refreshPlanViews redraws prices, trial notes and the
 * discount. yearlySelected, changed by tapping a plan card, decides both the highlighted card and
 * which offer token onClickPurchase sends. Static helpers keep a launch counter and a reset
 * timestamp in private preferences, and shouldShowDialog reads that timestamp to hold the screen
 * back for 15 minutes after each open or close.
 */
package si.evlarix.myscansfree.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

import analytics.Analytics;
import billing.CloudSyncManager;
import callbacks.BillingCallbacks;
import dialogs.ErrorDialogs;
import features.FeatureGate;
import purchases.PostPurchaseTasks;
import stats.SharedStats;
import theme.ThemeHelper;

import si.evlarix.filemanagerv2.ui.cloud.CloudLoginActivity;
import si.evlarix.myscansfree.R;

public class PurchaseSubscriptionActivity extends AppCompatActivity {
    /**
     * Views bound in onCreate; refreshPlanViews touches all of them without null checks, so it
     * must not run before setContentView and these lookups.
     */
    private TextView valuePlanTitle;
    private TextView monthlyPlanTitle;
    private View valuePlanLayout;
    private View monthlyPlanLayout;
    private ImageView valuePlanCheck;
    private ImageView valuePlanRadio;
    private ImageView monthlyPlanCheck;
    private ImageView monthlyPlanRadio;
    private TextView yearFreeTrialMessage;
    private TextView monthFreeTrialMessage;
    private TextView offerMessage;
    private TextView smallPrintText;
    private TextView purchaseButton;
    private TextView privacyPolicyLink;
    private TextView privacyTermsLink;

    private CloudSyncManager subscriptionManager;
    /**
     * Starts as the variant 0 products; onCreate reassigns both from the pricing variant before
     * anything reads them.
     */
    private CloudSyncManager.ProductId yearlyProductId = CloudSyncManager.ProductId.SUB_YEARLY_0;
    private CloudSyncManager.ProductId monthlyProductId = CloudSyncManager.ProductId.SUB_MONTHLY_0;
    /**
     * Base and free-trial offers for each plan, null until loadStoreProducts finds them; they are
     * never reset to null afterwards.
     */
    private ProductDetails.SubscriptionOfferDetails yearlyDetails = null;
    private ProductDetails.SubscriptionOfferDetails yearlyFreeTrialDetails = null;
    private ProductDetails.SubscriptionOfferDetails monthlyDetails = null;
    private ProductDetails.SubscriptionOfferDetails monthlyFreeTrialDetails = null;

    /**
     * The yearly plan is preselected; this flag drives both the card highlight and which product
     * onClickPurchase buys.
     */
    private boolean yearlySelected = true;


    /**
     * One private preferences file holds the launch counter and the dialog timestamp and flag;
     * every reader and writer goes through here.
     */
    private static SharedPreferences getAppPreferences(Context ctx)
    {
        return ctx.getSharedPreferences("nmk48ZZAaY", Context.MODE_PRIVATE);
    }

    /**
     * Stores the current count plus one with a synchronous commit, so a getLaunchCount call right
     * after sees the new value, and also logs the screen view.
     */
    private void incrementLaunchCount(Context ctx)
    {
        SharedPreferences prefs = getAppPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("bnd4nkv", getLaunchCount(ctx) + 1);
        editor.commit();

        Analytics.getInstance(this).logSubscriptionScreen(ctx);
    }

    private void selectMonthly()
    {
        yearlySelected = false;
        refreshPlanViews();
    }

    private void selectYearly()
    {
        yearlySelected = true;
        refreshPlanViews();
    }

    /**
     * Any failure to start a viewer, such as no app handling the VIEW intent, is caught and shown
     * as a message that includes the url.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {startActivity(intent);}
        catch (Exception ex) {
            ErrorDialogs.instance.showMessage(this, String.format(getString(R.string.noBrowserIntent_msg), url));
        }
    }

    /**
     * The login screen receives the values under the extras purchaseToken and subscriptionId.
     */
    private void openCloudLogin(String purchaseToken, String productId)
    {
        Intent intent = new Intent(this, CloudLoginActivity.class);
        intent.putExtra("purchaseToken", purchaseToken);
        intent.putExtra("subscriptionId", productId);
        startActivity(intent);
    }

    /**
     * Prices, trial notes and the discount appear only once both base offers are known; otherwise
     * plain titles and the purchase label are shown. The selection highlight at the end runs in
     * both cases.
     */
    private void refreshPlanViews()
    {
        if (yearlyDetails != null && monthlyDetails != null) {
            offerMessage.setVisibility(View.VISIBLE);
            smallPrintText.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps each trial note's space, so the cards do not shift
            // when offers load.
            if (yearlyFreeTrialDetails != null)
                yearFreeTrialMessage.setVisibility(View.VISIBLE);
            else
                yearFreeTrialMessage.setVisibility(View.INVISIBLE);
            if (monthlyFreeTrialDetails != null)
                monthFreeTrialMessage.setVisibility(View.VISIBLE);
            else
                monthFreeTrialMessage.setVisibility(View.INVISIBLE);

            // The button offers a free trial only when the selected plan has a trial offer; with
            // yearly selected and only a monthly trial, it shows the plain purchase label.
            if (yearlySelected && yearlyFreeTrialDetails != null) {
                purchaseButton.setText(R.string.START_PLAN_WITH_FREE_TRIAL);
            } else if (!yearlySelected && monthlyFreeTrialDetails != null) {
                purchaseButton.setText(R.string.START_PLAN_WITH_FREE_TRIAL);
            } else {
                purchaseButton.setText(R.string.PURCHASE_NOW);
            }

            // Only the first pricing phase of each base offer is read; its c() string goes into
            // the title format, and an empty phase list falls back to the bare plan name.
            List<ProductDetails.PricingPhase> yearlyPricingPhases = yearlyDetails.e().a();
            String yearlyPrice = yearlyPricingPhases.isEmpty() ? null : yearlyPricingPhases.get(0).c();
            List<ProductDetails.PricingPhase> monthlyPricingPhases = monthlyDetails.e().a();
            String monthlyPrice = monthlyPricingPhases.isEmpty() ? null : monthlyPricingPhases.get(0).c();
            if (yearlyPrice != null) {
                String str = String.format(getString(R.string._____year), yearlyPrice);
                valuePlanTitle.setText(getString(R.string.Value_Plan) + " " + str);
            } else {
                valuePlanTitle.setText(R.string.Value_Plan);
            }
            if (monthlyPrice != null) {
                String str = String.format(getString(R.string._____month), monthlyPrice);
                monthlyPlanTitle.setText(getString(R.string.Monthly_Plan) + " " + str);
                str = String.format(getString(R.string._percentage_of_the_monthly_subscription_cost_of___), monthlyPrice);
                smallPrintText.setText(str);
            } else {
                monthlyPlanTitle.setText(R.string.Monthly_Plan);
                // Without a monthly price the small print, which quotes that price, is hidden
                // again even though it was made visible above.
                smallPrintText.setVisibility(View.INVISIBLE);
            }

            Long yearlyPriceMicros = yearlyPricingPhases.isEmpty() ? null : yearlyPricingPhases.get(0).d();
            Long monthlyPriceMicros = monthlyPricingPhases.isEmpty() ? null : monthlyPricingPhases.get(0).d();
            if (yearlyPriceMicros != null && monthlyPriceMicros != null) {
                // Compares the yearly price with twelve monthly payments and rounds up. For
                // example, yearly 60,000,000 and monthly 10,000,000 micros give 1 - 60/120 = 0.5,
                // so the badge reads -50%*. If either phase list is empty, the badge keeps its
                // earlier text.
                int discount = (int)Math.ceil((1.0f - (float)yearlyPriceMicros / (monthlyPriceMicros * 12L)) * 100);
                offerMessage.setText("-" + discount + "%*");
            }
        } else {
            // Until both base offers are known, including after a failed query, the
            // price-dependent views are hidden and the labels fall back to plain text.
            yearFreeTrialMessage.setVisibility(View.INVISIBLE);
            monthFreeTrialMessage.setVisibility(View.INVISIBLE);
            offerMessage.setVisibility(View.INVISIBLE);
            smallPrintText.setVisibility(View.INVISIBLE);
            valuePlanTitle.setText(R.string.Value_Plan);
            monthlyPlanTitle.setText(R.string.Monthly_Plan);
            purchaseButton.setText(R.string.PURCHASE_NOW);
        }

        if (yearlySelected) {
            valuePlanLayout.setBackgroundResource(R.drawable.rounded_corners_subs_selected);
            monthlyPlanLayout.setBackgroundResource(R.drawable.rounded_corners_subs_unselected);

            valuePlanCheck.setVisibility(View.VISIBLE);
            monthlyPlanCheck.setVisibility(View.INVISIBLE);
            valuePlanRadio.setImageResource(R.drawable.circle_selection_subs_selected);
            monthlyPlanRadio.setImageResource(R.drawable.circle_selection_subs_unselected);
        } else {
            valuePlanLayout.setBackgroundResource(R.drawable.rounded_corners_subs_unselected);
            monthlyPlanLayout.setBackgroundResource(R.drawable.rounded_corners_subs_selected);

            valuePlanCheck.setVisibility(View.INVISIBLE);
            monthlyPlanCheck.setVisibility(View.VISIBLE);
            valuePlanRadio.setImageResource(R.drawable.circle_selection_subs_unselected);
            monthlyPlanRadio.setImageResource(R.drawable.circle_selection_subs_selected);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // Controlling the appearance of the dialog
    //--------------------------------------------------------------------------------------------------

    private static void resetDialogState(Context ctx)
    {
        // Records now as the start of the 15 minute wait and clears the flag stored beside it. It
        // runs on both create and finish, so the wait is measured from the latest open or close.
        SharedPreferences prefs = getAppPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("asFas", System.currentTimeMillis());
        editor.putBoolean("garMdoar", false);
        editor.commit();
    }

    /**
     * True once more than 15 minutes (900,000 ms) have passed since the stored timestamp. With no
     * timestamp the default 0 makes it true at once; after a reset at time t it stays false until
     * t + 900,000 ms.
     */
    public static boolean shouldShowDialog(Context ctx)
    {
        SharedPreferences prefs = getAppPreferences(ctx);
        long firstLaunch = prefs.getLong("asFas", 0);

        // At least 15 minutes must have passed since the last reset
        return firstLaunch + 15 * 60 * 1000 < System.currentTimeMillis();
    }

    /**
     * Every exit through finish, including cancel and a completed purchase, restarts the wait.
     */
    @Override
    public void finish() {
        resetDialogState(this);
        super.finish();
    }


    //--------------------------------------------------------------------------------------------------
    // Event handlers
    //--------------------------------------------------------------------------------------------------

    public void onClickPurchase(View v)
    {
        String productId;
        String offerToken = null;
        final String purchaseProductId;
        // The free-trial offer token is assigned after the base one, so it wins when both exist;
        // with neither loaded the token stays null and is passed as null.
        if (yearlySelected) {
            productId = yearlyProductId.productId;
            if (yearlyDetails != null)
                offerToken = yearlyDetails.d();
            if (yearlyFreeTrialDetails != null)
                offerToken = yearlyFreeTrialDetails.d();
        } else {
            productId = monthlyProductId.productId;
            if (monthlyDetails != null)
                offerToken = monthlyDetails.d();
            if (monthlyFreeTrialDetails != null)
                offerToken = monthlyFreeTrialDetails.d();
        }
        // This final copy is what the listener below records as the active subscription.
        purchaseProductId = productId;

        subscriptionManager.launchPurchase(this, productId, offerToken, new BillingCallbacks.PurchaseListener() {
            @Override
            public void onPurchaseFailed(int responseCode, String message) {
                // Response code 1 gets no log entry and no toast; any other failure is logged with
                // its message and reported with a generic error toast.
                if (responseCode != 1) {
                    SharedStats.sharedStats.getTracker().logActionWithLabel("subscriptionScreen", "subscriptionFailed", message);

                    Toast.makeText(PurchaseSubscriptionActivity.this, R.string.Error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPurchasesUpdated(List<? extends Purchase> purchases) {
                // Marks the chosen product active even when the purchase list is null or empty.
                FeatureGate.setActiveSubscription(purchaseProductId);

                Purchase purchase = null;

                if (purchases != null && purchases.size() > 0) {
                    purchase = purchases.get(0);

                    // Only the first purchase is acknowledged, using its f() value, with a null
                    // second argument.
                    subscriptionManager.acknowledgePurchase(purchase.f(), null);
                }

                PostPurchaseTasks.execute();

                SharedStats.sharedStats.getTracker().logAction("subscriptionScreen", "subscriptionSuccessful");

                // Cloud login opens only for a received purchase when cloud sync is enabled and no
                // cloud account is signed in; it gets the purchase's f() value and first c()
                // entry. finish follows either way, so this screen closes behind the login screen.
                if (purchase != null && FeatureGate.isCloudSyncEnabled() && SharedStats.sharedStats.isCloudLoggedIn() == false) {
                    openCloudLogin(purchase.f(), purchase.c().get(0));
                }

                finish();
            }
        });
    }

    public void onClickCancel(View v)
    {
        finish();
    }


    //--------------------------------------------------------------------------------------------------
    // Subscription management
    //--------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme goes on before super.onCreate and setContentView so the inflated layout uses
        // it.
        ThemeHelper.themeInstance.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Variant 0 selects the set 0 products; any other variant value selects set 1.
        if (FeatureGate.getPricingVariant() == 0) {
            yearlyProductId = CloudSyncManager.ProductId.SUB_YEARLY_0;
            monthlyProductId = CloudSyncManager.ProductId.SUB_MONTHLY_0;
        } else {
            yearlyProductId = CloudSyncManager.ProductId.SUB_YEARLY_1;
            monthlyProductId = CloudSyncManager.ProductId.SUB_MONTHLY_1;
        }

        // Create the manager that talks to Google Play:
        subscriptionManager = new CloudSyncManager(this);

        // Runs on every creation, including recreation after a configuration change, so both the
        // timer and the launch counter advance then too.
        resetDialogState(this);
        incrementLaunchCount(this);

        setContentView(R.layout.subscribe_activity);

        valuePlanTitle = (TextView)findViewById(R.id.valuePlanTitle);
        monthlyPlanTitle = (TextView)findViewById(R.id.monthlyPlanTitle);
        valuePlanLayout = findViewById(R.id.layout_valuePlan);
        monthlyPlanLayout = findViewById(R.id.layout_monthlyPlan);
        valuePlanCheck = (ImageView)findViewById(R.id.imageView_valueSelection_check);
        valuePlanRadio = (ImageView)findViewById(R.id.imageView_valueSelection);
        monthlyPlanCheck = (ImageView)findViewById(R.id.imageView_monthlySelection_check);
        monthlyPlanRadio = (ImageView)findViewById(R.id.imageView_monthlySelection);
        yearFreeTrialMessage = (TextView)findViewById(R.id.yearFreeTrialMessage);
        monthFreeTrialMessage = (TextView)findViewById(R.id.monthFreeTrialMessage);
        offerMessage = (TextView)findViewById(R.id.offerMessage);
        smallPrintText = (TextView)findViewById(R.id.textView_smallPrint);
        purchaseButton = (TextView)findViewById(R.id.button_purchase);
        privacyPolicyLink = (TextView)findViewById(R.id.privacyPolicy);
        privacyTermsLink = (TextView)findViewById(R.id.privacyTerms);

        valuePlanLayout.setOnClickListener((v) -> {
            selectYearly();
        });
        monthlyPlanLayout.setOnClickListener((v) -> {
            selectMonthly();
        });
        privacyPolicyLink.setOnClickListener((v) -> {
            openUrl("https://www.scanner-vendor.example/privacy/privacy.php");
        });
        privacyTermsLink.setOnClickListener((v) -> {
            openUrl("https://www.scanner-vendor.example/privacy/tos.php");
        });

        // The offer fields are still null here, so this draws the placeholder state with the
        // yearly card selected.
        refreshPlanViews();

        // The shown event is logged only on a fresh start, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null)
            SharedStats.sharedStats.getTracker().logEvent("subscriptionDialogShown");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect, purchase refresh and product load are chained, so the product query runs only
        // on a connected client after purchases are refreshed. This repeats on every onStart and
        // is paired with endConnection in onStop.
        subscriptionManager.startConnection(new Runnable() {
            @Override public void run() {
                subscriptionManager.refreshPurchases(PurchaseSubscriptionActivity.this , new Runnable() {
                    @Override public void run () {
                        // Load store products when billing client is connected to store
                        loadStoreProducts();
                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnect from the billing service
        subscriptionManager.endConnection();
    }

    // Requests the subscription products and their offers from the store
    private void loadStoreProducts() {
        subscriptionManager.queryProducts(new BillingCallbacks.ProductQueryListener() {
            @Override public void onProductsLoaded(List<ProductDetails> products) {
                for (ProductDetails product : products) {
                    // Products with no offers are skipped, and products matching neither chosen ID
                    // are ignored, so the other variant's products never fill these fields.
                    List<ProductDetails.SubscriptionOfferDetails> offers = product.e();
                    if (offers == null || offers.isEmpty())
                        continue;  // No offers for this product

                    if (product.c().equals(monthlyProductId.productId)) {
                        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                            // Offers tagged freetrial become the trial offer; any other offer,
                            // including untagged ones, overwrites the base offer, so the last one
                            // wins.
                            String offerTag = offer.b();
                            if (offerTag != null && offerTag.equals("freetrial"))
                                monthlyFreeTrialDetails = offer;
                            else
                                monthlyDetails = offer;
                        }
                    } else if (product.c().equals(yearlyProductId.productId)) {
                        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                            String offerTag = offer.b();
                            if (offerTag != null && offerTag.equals("freetrial"))
                                yearlyFreeTrialDetails = offer;
                            else
                                yearlyDetails = offer;
                        }
                    }
                }

                // Redraws through runOnUiThread so view changes happen on the UI thread, whichever
                // thread calls the listener.
                refreshPlanViewsOnUiThread();
            }

            @Override public void onQueryFailed(int responseCode, String message) {
                // A failed query still redraws, which leaves the placeholder state unless offers
                // were loaded before.
                refreshPlanViewsOnUiThread();
            }
        });
    }

    /**
     * Number of times the screen has been created, or 0 if it never was.
     */
    public static int getLaunchCount(Context ctx)
    {
        return getAppPreferences(ctx).getInt("bnd4nkv", 0);
    }

    private void refreshPlanViewsOnUiThread()
    {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                refreshPlanViews();
            }
        });
    }


    //--------------------------------------------------------------------------------------------------
    // Activity lifecycle
    //--------------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
