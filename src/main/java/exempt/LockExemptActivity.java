package exempt;

/**
 * Marks a screen that the app lock never covers (LockActivity.launchLockScreen and lockIfNeeded
 * leave it alone).
 */
public interface LockExemptActivity {
}
