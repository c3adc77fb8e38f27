/*
 * EditText that lets its host react to the Back key while the soft keyboard is open. onKeyPreIme
 * sees keys before the input method does, so a registered listener receives Back and the key is
 * consumed.
 */
package si.evlarix.filemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class RenameEditText extends AppCompatEditText {

    /**
     * Implement this OnKeyBack response interface if needed
     */
    public interface BackKeyListener {
        void onBackKeyPressed();
    }

    private BackKeyListener backKeyListener;

    public RenameEditText(Context context) {
        super(context);
    }

    public RenameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenameEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up is matched, so the listener fires once per press; with no listener set,
        // Back falls through to the default pre-IME handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyListener != null) {
                this.backKeyListener.onBackKeyPressed();
                return true;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackKeyPressListener(BackKeyListener listener) {
        this.backKeyListener = listener;
    }
}
