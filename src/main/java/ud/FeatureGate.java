package ud;

import td.CloudSyncManager;

/**
 * What the user has paid for, as the billing service reports it.
 */
public final class FeatureGate {

    public static boolean hasActiveSubscription() {
        return CloudSyncManager.isPurchased();
    }

    /**
     * Same answer as hasActiveSubscription, from the one licence check.
     */
    public static boolean isProUnlocked() {
        return hasActiveSubscription();
    }
}
