/*
 * Purchase prompt dialog that shows a message from the caller and offers to buy one product. The
 * launching Intent must carry a headerText string and a purchaseType int that indexes
 * ProductType.values(). Yes starts a billing purchase for that type, and No closes with
 * RESULT_CANCELED. Billing activity results go through BillingHelper before the base class sees
 * them, and a successful purchase is applied through PurchaseHelper before the dialog closes.
 */
package si.evlarix.myscansfree.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billing.inapp.BillingHelper;
import com.billing.inapp.ProductType;
import com.billing.inapp.PurchaseListener;

import org.solovyev.android.checkout.Purchase;

import si.evlarix.filemanager.acitivities.FMAlertDialog;
import si.evlarix.filemanager.utils.RoundedBitmapDrawable;
import si.evlarix.myscansfree.PurchaseHelper;
import si.evlarix.myscansfree.R;

public class FMAlertDialogFree extends FMAlertDialog  {

    ProductType purchaseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set message text
        ((TextView)findViewById(R.id.fm_alert_dialog_text)).setText(getIntent().getStringExtra("headerText"));

        // The ordinal must be supplied: the default of -1, or any value outside the enum's range,
        // makes this index throw ArrayIndexOutOfBoundsException.
        purchaseType = ProductType.values()[getIntent().getIntExtra("purchaseType", -1)];

        // Add pattern background
        RelativeLayout innerView = (RelativeLayout)findViewById(R.id.new_alert_view_inner);
        innerView.setBackgroundDrawable(
                new RoundedBitmapDrawable(
                        BitmapFactory.decodeResource(getResources(), R.drawable.new_alert_view_pattern), 26.0f));

        // Listeners
        Button buttonYes = (Button) findViewById(R.id.fm_dialog_yes);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked(v);
            }
        });
        Button buttonNo = (Button) findViewById(R.id.fm_dialog_no);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked(v);
            }
        });

        // Resize width of dialog
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Widens the dialog window to 95% of the display width, so a 1080 px wide screen gives
        // 1026 px.
        lp.width = (int) (width * 0.95);
        this.getWindow().setAttributes(lp);

    }


    public void buttonClicked(View v) {
        if (v.getId() == R.id.fm_dialog_no){
            closeDialog();
        } else if (v.getId() == R.id.fm_dialog_yes) {
            startPurchase(purchaseType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BillingHelper gets the first look so the purchase flow it launched can complete; only
        // results it does not handle reach the base class.
        if (!BillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void closeDialog() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void startPurchase(ProductType type) {
        PurchaseListener listener = new PurchaseListener() {
            @Override
            public void onPurchaseFinished(boolean success, Purchase item, String errorMessage) {
                // The dialog finishes whether or not the purchase succeeded; the bought SKU is
                // applied only on success.
                if (success) {
                    PurchaseHelper.applyProduct(FMAlertDialogFree.this, item.sku);
                }
                finish();
            }
        };
        BillingHelper.purchase(this, type, listener);
    }
}
