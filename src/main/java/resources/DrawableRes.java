package resources;

import si.evlarix.myscansfree.R;

/**
 * Drawable ids under the names the settings views read them by.
 */
public final class DrawableRes {
    /**
     * Each field only copies an R.drawable id; removing that drawable breaks compilation here.
     */
    public static final int ic_fingerprint_32 = R.drawable.ic_fingerprint_32;
    public static final int ic_intro_video_32 = R.drawable.ic_intro_video_32;
    public static final int ic_key_32 = R.drawable.ic_key_32;
    public static final int ic_mail_32 = R.drawable.ic_mail_32;
    public static final int ic_manage_subscriptions_32 = R.drawable.ic_manage_subscriptions_32;
    public static final int ic_star_32 = R.drawable.ic_star_32;
}
