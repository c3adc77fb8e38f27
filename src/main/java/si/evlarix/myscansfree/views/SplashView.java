/*
 * Splash layout built on AutoHideLayout. It shows a progress bar while it is shown and hides it on
 * dismiss.
 */
package si.evlarix.myscansfree.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import si.evlarix.filemanager.views.AutoHideLayout;
import si.evlarix.myscansfree.R;

public class SplashView extends AutoHideLayout {

    public SplashView(final Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {

        // Inflating with attach set to true returns this view itself, so container is set before
        // super.init runs.
        container = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.splash_screen_topapp_logo, this, true);
        super.init(context);
    }

    @Override
    public void onShown() {
        // Visible rather than gone, so the bar appears whenever onShown is called.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

    }

    @Override
    public void onDismiss() {
        // Made invisible rather than gone, so the bar keeps its space in the layout.
        findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
    }

}
