/*
 * An EditText that catches the back key before the soft keyboard can consume it and hands a
 * completed back press to the owning edit-name activity. The activity registers itself through
 * setEditNameActivity. Until it does, or when no key dispatcher state is available, every key
 * event takes the normal pre-IME path.
 */
package si.evlarix.myscans.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Custom EditText view that captures back button click to close the activity.
 */
public class MyScansEditNameActivity$MyScansEditTextForEditName extends EditText {

    /**
     * Stays null until setEditNameActivity is called; while null, back presses get default
     * handling.
     */
    private MyScansEditNameActivity editNameActivity;

    public MyScansEditNameActivity$MyScansEditTextForEditName(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScansEditNameActivity$MyScansEditTextForEditName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScansEditNameActivity$MyScansEditTextForEditName(Context context) {
        super(context);
    }

    public void setEditNameActivity(MyScansEditNameActivity editText) {
        this.editNameActivity = editText;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (editNameActivity != null
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    // Tracking the first down press lets the matching up event count as one whole
                    // back gesture. Returning true stops the keyboard from handling it, for
                    // example by hiding itself.
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    // Closes only on a non-canceled up that matches the tracked down. Repeated
                    // downs fall through to the default handling.
                    editNameActivity.onBackPressed();
                    return true;
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }
}
