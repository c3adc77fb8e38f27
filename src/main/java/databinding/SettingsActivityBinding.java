/*
 * Inflates the settings_activity layout once and looks up its upgrade row, status text, support
 * screen and security screen by id. It keeps them in final fields beside the root ScrollView,
 * which getRoot hands to setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import si.evlarix.myscanscommon.settings.SettingsItemView;
import si.evlarix.myscanscommon.settings.SettingsSecurityScreen;
import si.evlarix.myscanscommon.settings.SettingsSupportScreen;
import si.evlarix.myscansfree.R;

/**
 * View binding of settings_activity, in the form that the Android build generates.
 */
public final class SettingsActivityBinding {
    private final ScrollView rootView;
    public final SettingsItemView upgradeItem;
    public final TextView statusText;
    public final SettingsSupportScreen settingsView;
    public final SettingsSecurityScreen securityView;

    /**
     * Each lookup searches the inflated tree once; an id absent from the layout leaves its field
     * null for the binding's whole life.
     */
    private SettingsActivityBinding(ScrollView rootView) {
        this.rootView = rootView;
        upgradeItem = rootView.findViewById(R.id.upgrade_item);
        statusText = rootView.findViewById(R.id.status_text);
        settingsView = rootView.findViewById(R.id.settings_view);
        securityView = rootView.findViewById(R.id.security_view);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The cast holds only while the layout's root element is a ScrollView, because inflating with
     * no parent and attach false returns that root itself.
     */
    public static SettingsActivityBinding inflate(LayoutInflater inflater) {
        return new SettingsActivityBinding((ScrollView) inflater.inflate(R.layout.settings_activity, null, false));
    }
}
