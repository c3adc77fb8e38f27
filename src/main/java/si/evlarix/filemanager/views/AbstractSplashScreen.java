/*
 * Base for a splash overlay. Building it creates a Handler on the constructing thread's looper and
 * makes the view fully visible and opaque. dismissAfter then schedules the subclass's dismiss on
 * that Handler after a delay. The keep flag and the listener are only stored here, for subclasses
 * to read and act on.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class AbstractSplashScreen extends RelativeLayout {

    private Handler handler;
    protected RelativeLayout contentLayout;
    SplashListener listener;

    private boolean keep = false;

    public boolean isKeep() {
        return keep;
    }


    public void show() {
        setVisibility(View.VISIBLE);
        setAlpha(1.0f);
    }

    public void setKeep(boolean keep) {
        this.keep = keep;
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public AbstractSplashScreen (Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        handler = new Handler();
        show();
    }
    /**
     * Relies on init having created the handler, so it is only usable after construction; dismiss
     * runs on the looper of the thread that built the view.
     */
    public void dismissAfter(long milliseconds) {
        this.handler.postDelayed(this::dismiss, milliseconds);
    }

    public interface SplashListener {
        void dismiss();
    }

    public abstract void onSplashStart();

    public abstract void dismiss();
}
