package si.evlarix.filemanager.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

/**
 * An overlay over the file manager, such as a splash screen. It covers the screen from the start;
 * showDelayed shows it for a while and then hides it, unless it is kept.
 */
public class AutoHideLayout extends RelativeLayout {

    protected RelativeLayout container;
    private Handler handler;
    private HideListener listener;
    private boolean keep;
    private boolean showing;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public AutoHideLayout(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        handler = new Handler();
        // Being clickable, the overlay keeps taps from reaching the views beneath it.
        setClickable(true);
    }

    public void setListener(HideListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setKeep(boolean keep) {
        this.keep = keep;
    }

    /**
     * Shows the overlay now and hides it after the delay.
     */
    public void showDelayed(long delayMillis) {
        showing = true;
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        onShown();
        // Drops an earlier pending hide, so only the latest delay counts.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, delayMillis);
    }

    /**
     * Fades the overlay out, unless it is kept.
     */
    public void hide() {
        // A kept overlay ignores both the timed and direct hides. The timer is not posted again,
        // so after setKeep(false) it stays until hide() is called.
        if (keep) {
            return;
        }
        handler.removeCallbacks(hideTask);
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the listener keeps later animations of this view from running this end
                // handler.
                animate().setListener(null);
                setVisibility(GONE);
                // showing stays true through the 300 ms fade and turns false only once the overlay
                // is gone.
                showing = false;
                onDismiss();
                if (listener != null) {
                    listener.onHidden();
                }
            }
        }).start();
    }

    /**
     * Covers the screen again, with no hide pending.
     */
    public void reset() {
        // Does not change showing or call onShown().
        handler.removeCallbacks(hideTask);
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void onShown() {
    }

    public void onDismiss() {
    }
}
