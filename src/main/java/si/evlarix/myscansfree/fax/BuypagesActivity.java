/*
 * Lets the user buy one of two fax page packs, FAX_1 or FAX_10, through in-app billing, and shows
 * the balance the server reports. onCreate binds the views, disables both items and asks for the
 * balance. onStart sets up BillingHelper, fills in prices from the loaded inventory and consumes
 * any owned packs it reports. Each purchase sets a purchasing flag and calls updateButtons, then
 * passes the purchase to PurchaseHelper.purchaseItem. When onConsumed reports back, the flag is
 * cleared and the result is logged to AnalyticsTracker and Answers. The two flags are the state
 * that updateButtons reads to swap the price text for a progress bar and to block clicks.
 */
package si.evlarix.myscansfree.fax;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.billing.inapp.BillingHelper;
import com.billing.inapp.ItemsListener;
import com.billing.inapp.ProductType;
import com.billing.inapp.PurchaseCallback;
import com.billing.inapp.PurchaseListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;

import java.util.ArrayList;

import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

import si.evlarix.appbook.AppBookHelper;
import si.evlarix.myscans.fax.PrefsStore;
import si.evlarix.myscans.faxserver.ResponseListener;
import si.evlarix.myscans.faxserver.ServerApi;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswers;
import si.evlarix.myscanscommon.utils.AnalyticsTracker;
import si.evlarix.myscansfree.PurchaseHelper;
import si.evlarix.myscansfree.R;

public class BuypagesActivity extends Activity {

    /**
     * True while a FAX_1 purchase is being consumed. It is set in buyitem1 and in onItemsLoaded,
     * and cleared in the matching onConsumed.
     */
    boolean purchasing1 = false;
    /**
     * The same flag for FAX_10, read by updateButtons for the "sku10" views.
     */
    boolean purchasing10 = false;

    TextView balanceText;

    TextView buy1Text;
    TextView buy10Text;
    RelativeLayout item1Layout;
    RelativeLayout item10Layout;
    ProgressBar progress1;
    ProgressBar progress10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fax_activity_buypages);


        balanceText = (TextView) findViewById(R.id.bbalance);
        buy1Text = (TextView) findViewById(R.id.buy1butt);
        buy10Text = (TextView) findViewById(R.id.buy10butt);
        item1Layout = (RelativeLayout) findViewById(R.id.buyitem1);
        item10Layout = (RelativeLayout) findViewById(R.id.buyitem2);
        progress1 = (ProgressBar) findViewById(R.id.progbuy1);
        progress10 = (ProgressBar) findViewById(R.id.progbuy10);

        // Both items start unclickable. They become clickable only when updateButtons runs with
        // the matching flag false.
        item1Layout.setClickable(false);
        item10Layout.setClickable(false);

        loadBalance();
    }

    public void backactivity(View v) {
        onBackPressed();
    }

    /**
     * Asks the server for the balance without blocking. It is called from onCreate, after onStart
     * has handled the owned purchases, and after each consume started from onStart.
     */
    public void loadBalance(){
        ServerApi.getInstance(this).getBalance(this, null, new ResponseListener<ServerAnswers>() {
            @Override
            public void onResponse(ServerAnswers answers) {
                Log.d("SUCCESS", "OK");
                // Shows the balance minus the pending balance. For example, balance 12 with 2
                // pending reads 10 pages. On error the text is only logged and keeps its previous
                // value.
                balanceText.setText(getString(R.string.Your_balance) + ": " + (answers.balance - answers.pending_balance) + " " + getString(R.string.Page));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERROR", error.toString());
            }

        });
    }

    /**
     * Starts the FAX_1 purchase using the name saved in PrefsStore. On success the progress bar
     * shows until PurchaseHelper.purchaseItem reports through onConsumed.
     */
    public void buyitem1(View v) {
        BillingHelper.purchase(this, ProductType.FAX_1, PrefsStore.getSavedName(this), new PurchaseListener() {
            @Override
            public void onPurchased(boolean success, final Purchase product, String message) {
                if (success) {
                    purchasing1 = true;
                    updateButtons("sku1");


                    PurchaseHelper.purchaseItem(BuypagesActivity.this, product, new PurchaseCallback() {
                        @Override
                        public void onConsumed(boolean success) {
                            purchasing1 = false;
                            updateButtons("sku1");


                            if (success) {
                                AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseSuccessful", ProductType.FAX_1.sku);
                                Answers.getInstance().logPurchase(new PurchaseEvent().putItemId(ProductType.FAX_1.sku).putCustomAttribute("country", AppBookHelper.getCountry2()));
                            } else {
                                AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseFailed", "error consuming " + ProductType.FAX_1.sku);
                            }


                            // The activity closes after consumption whether it succeeded or not.
                            // The balance is not reloaded on this path.
                            finishSafely();
                        }
                    });

                } else {
                    // A failed purchase only logs its message. The flag and buttons were never
                    // changed, so nothing needs to be reset.
                    AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseFailed", ProductType.FAX_1.sku + " " + message);



                }
            }
        });
    }

    /**
     * Same flow as buyitem1, for FAX_10, using purchasing10 and the "sku10" views.
     */
    public void buyitem10(View v) {
        BillingHelper.purchase(this, ProductType.FAX_10, PrefsStore.getSavedName(this), new PurchaseListener() {
            @Override
            public void onPurchased(boolean success, final Purchase product, String message) {
                if (success) {
                    purchasing10 = true;
                    updateButtons("sku10");

                    PurchaseHelper.purchaseItem(BuypagesActivity.this, product, new PurchaseCallback() {
                        @Override
                        public void onConsumed(boolean success) {
                            purchasing10 = false;
                            updateButtons("sku10");

                            if (success) {
                                AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseSuccessful", ProductType.FAX_10.sku);
                                Answers.getInstance().logPurchase(new PurchaseEvent().putItemId(ProductType.FAX_10.sku).putCustomAttribute("country", AppBookHelper.getCountry2()));
                            } else {
                                AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseFailed", "error consuming " + ProductType.FAX_10.sku);
                            }
                            finishSafely();
                        }
                    });

                } else {

                    AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseFailed", ProductType.FAX_10.sku + " " + message);


                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Runnable loads the inventory so prices can be shown. The ItemsListener handles the
        // purchases that BillingHelper reports.
        BillingHelper.setup(this, "YOUR_PLAY_LICENSE_KEY", new Runnable() {
            @Override
            public void run() {

                BillingHelper.loadInventory(new Inventory.Callback() {
                    @Override
                    public void onLoaded(Inventory.Products inventory) {
                        // Takes the "inapp" product group, and each pack's Sku supplies the price
                        // string for its button.
                        Inventory.Product group = inventory.get("inapp");
                        Sku pr1 =  group.getSku(ProductType.FAX_1.sku);
                        Sku pr10 = group.getSku(ProductType.FAX_10.sku);
                        buy1Text.setText(pr1.price);
                        buy10Text.setText(pr10.price);
                    }
                });
            }
        }, new ItemsListener() {
            @Override
            public void onItemsLoaded(ArrayList<Purchase> items) {
                // Each reported purchase is first applied by sku, and FAX_1 or FAX_10 purchases
                // are then passed to purchaseItem with their flag set. Unlike the buyitem paths,
                // the activity stays open and reloads the balance after each consume.
                for (Purchase p : items) {
                    PurchaseHelper.applyProduct(BuypagesActivity.this, p.sku);
                    Log.d("SKU", p.sku);


                    if (p.sku.equals(ProductType.FAX_1.sku)) {
                        purchasing1 = true;
                        PurchaseHelper.purchaseItem(BuypagesActivity.this, p, new PurchaseCallback() {
                            @Override
                            public void onConsumed(boolean success) {
                                purchasing1 = false;
                                updateButtons("sku1");
                                loadBalance();

                                if (success) {
                                    AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseData", "consumed onStart " + ProductType.FAX_1.sku);
                                    AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseSuccessful", ProductType.FAX_1.sku);
                                    Answers.getInstance().logPurchase(new PurchaseEvent().putItemId(ProductType.FAX_1.sku).putCustomAttribute("country", AppBookHelper.getCountry2()));
                                }


                            }
                        });
                    }

                    if (p.sku.equals(ProductType.FAX_10.sku)) {
                        purchasing10 = true;
                        PurchaseHelper.purchaseItem(BuypagesActivity.this, p, new PurchaseCallback() {
                            @Override
                            public void onConsumed(boolean success) {
                                purchasing10 = false;
                                updateButtons("sku10");
                                loadBalance();

                                if (success) {
                                    AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseData", "consumed onStart " + ProductType.FAX_10.sku);
                                    AnalyticsTracker.sendEventWithLabel(BuypagesActivity.this, "inAppPurchase", "purchaseSuccessful", ProductType.FAX_10.sku);
                                    Answers.getInstance().logPurchase(new PurchaseEvent().putItemId(ProductType.FAX_10.sku).putCustomAttribute("country", AppBookHelper.getCountry2()));
                                }

                            }
                        });
                    }

                }

                // Runs once after the loop. If a consume has not reported yet, its flag is still
                // true, so that item keeps its progress bar and stays unclickable.
                loadBalance();
                updateButtons("sku1");
                updateButtons("sku10");
            }
        });


    }


    /**
     * Maps "sku1" or "sku10" to its flag and views; any other string does nothing. A false flag
     * shows the price and allows clicks, while a true flag shows progress and blocks a second
     * purchase of that pack.
     */
    public void updateButtons(String sku) {
        if (sku.equals("sku1")) {
            if (!purchasing1) {
                buy1Text.setVisibility(View.VISIBLE);
                progress1.setVisibility(View.INVISIBLE);
                item1Layout.setClickable(true);
            } else {
                buy1Text.setVisibility(View.INVISIBLE);
                progress1.setVisibility(View.VISIBLE);
                item1Layout.setClickable(false);
            }
        } else if (sku.equals("sku10")) {
            if (!purchasing10) {
                buy10Text.setVisibility(View.VISIBLE);
                progress10.setVisibility(View.INVISIBLE);
                item10Layout.setClickable(true);
            } else {
                buy10Text.setVisibility(View.INVISIBLE);
                progress10.setVisibility(View.VISIBLE);
                item10Layout.setClickable(false);
            }
        }
    }

    /**
     * runOnUiThread lets this be called from any thread. The isFinishing check stops finish from
     * being called a second time.
     */
    final void finishSafely() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the BillingHelper.setup call made in onStart.
        BillingHelper.release(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // BillingHelper sees each result first. Only results it does not handle reach the default
        // implementation.
        if (!BillingHelper.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
