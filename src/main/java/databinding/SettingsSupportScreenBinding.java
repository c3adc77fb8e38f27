/*
 * Inflates settings_support_screen and keeps its contact, rate, introduction-video and
 * manage-subscription rows, plus a separator view, each looked up once by id; no root reference is
 * kept.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import si.evlarix.myscanscommon.settings.SettingsItemView;
import si.evlarix.myscansfree.R;

/**
 * View binding of settings_support_screen, in the form that the Android build generates.
 */
public final class SettingsSupportScreenBinding {
    public final SettingsItemView itemContact;
    public final SettingsItemView itemRate;
    public final SettingsItemView itemIntroductionVideo;
    public final View manageSubscriptionSeparator;
    public final SettingsItemView itemManageSubscription;

    /**
     * An id missing from the layout leaves its field null.
     */
    private SettingsSupportScreenBinding(View rootView) {
        itemContact = rootView.findViewById(R.id.item_contact);
        itemRate = rootView.findViewById(R.id.item_rate);
        itemIntroductionVideo = rootView.findViewById(R.id.item_introduction_video);
        manageSubscriptionSeparator = rootView.findViewById(R.id.manage_subscription_separator);
        itemManageSubscription = rootView.findViewById(R.id.item_manage_subscription);
    }

    public static SettingsSupportScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is the layout's root that the lookups
        // search; attachToParent adds it afterwards and then needs a non-null parent.
        View root = inflater.inflate(R.layout.settings_support_screen, parent, false);
        if (attachToParent)
            parent.addView(root);
        return new SettingsSupportScreenBinding(root);
    }
}
