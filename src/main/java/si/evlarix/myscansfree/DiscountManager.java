package si.evlarix.myscansfree;

import android.content.Context;
import android.content.SharedPreferences;

import com.billing.inapp.ProductType;

/**
 * The upgrade screen's discount offer: the first time the screen is shown, the unlock is offered
 * for a day as ProductType.UNLOCK_ALL, the discounted product, while the screen counts down; once
 * the day is over, the unlock is sold as getUnlockType(), at its full price.
 */
public class DiscountManager {
    /**
     * 24 h = 86,400,000 ms.
     */
    static final long OFFER_MILLIS = 24 * 60 * 60 * 1000L;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("discountOffer", 0);
    }

    /** Opens the offer on the screen's first show; a later show keeps the first start. */
    public static void checkDiscountOffer(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Writes only while no start is stored. commit() writes at once, so an immediate read
        // already sees the start.
        if (!prefs.contains("offerStart"))
            prefs.edit().putLong("offerStart", System.currentTimeMillis()).commit();
    }

    /** What is left of the offer: 0 once it is over, below 0 while none was made. */
    public static long getRemainingDiscountMillis(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.contains("offerStart"))
            return -1;
        // For example, an offer started 20 hours ago has 4 h = 14,400,000 ms left, and 0 from 24
        // hours on. A clock set back before the start gives more than a day.
        return Math.max(0, prefs.getLong("offerStart", 0) + OFFER_MILLIS - System.currentTimeMillis());
    }

    /** The product the unlock is sold as once the offer is over. */
    public static ProductType getUnlockType() {
        return ProductType.UNLOCK_ALL_FULL_PRICE;
    }
}
