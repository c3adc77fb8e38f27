/*
 * Re-exports string resource ids of the R class under the same names, so settings code can name
 * them through this class rather than through R. Each field holds only the int id; the text comes
 * from resolving it against the resources.
 */
package resources;

import si.evlarix.myscansfree.R;

/**
 * String ids under the names the settings views read them by.
 */
public final class StringRes {
    public static final int app_name = R.string.app_name;
    public static final int Important = R.string.Important;
    public static final int Introduction_to___ = R.string.Introduction_to___;
    public static final int Manage_Subscriptions = R.string.Manage_Subscriptions;
    public static final int Password_must_be_at_least_5_characters_long = R.string.Password_must_be_at_least_5_characters_long;
    public static final int Password_protection = R.string.Password_protection;
    public static final int Passwords_don_t_match = R.string.Passwords_don_t_match;
    public static final int Rate___ = R.string.Rate___;
    public static final int Send_feedback = R.string.Send_feedback;
    /**
     * The long name is the string resource's own name, kept as it stands so it matches the R
     * field.
     */
    public static final int The_password_will_be_required_on_each____start__Be_careful_as_there_is_no_way_to_recover_it_ = R.string.The_password_will_be_required_on_each____start__Be_careful_as_there_is_no_way_to_recover_it_;
    public static final int Use_Biometrics = R.string.Use_Biometrics;
}
