/*
 * Text field for the rename dialog that takes the back key before the soft keyboard can use it.
 * Once setEditNameActivity has linked a FileManagerEditNameActivity, a completed back press goes
 * straight to that activity's onBackPressed.
 */
package si.evlarix.filemanager.acitivities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class FileManagerEditNameActivity$FileManagerEditTextForEditName extends EditText {

	private FileManagerEditNameActivity activity;
	
	public FileManagerEditNameActivity$FileManagerEditTextForEditName(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FileManagerEditNameActivity$FileManagerEditTextForEditName(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public FileManagerEditNameActivity$FileManagerEditTextForEditName(Context context) {
		super(context);
	}
	
	
	
	public void setEditNameActivity(FileManagerEditNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
	        // A down press with no repeat only starts tracking and consumes the key. A matching
	        // tracked up that was not canceled reaches the activity. Any other back event, and any
	        // key when no activity is linked, gets default handling.
	        if (activity!=null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            KeyEvent.DispatcherState state = getKeyDispatcherState();
	            if (state != null) {
	                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
	                    state.startTracking(event, this);
	                    return true;
	                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
	                    activity.onBackPressed();
	                    return true;
	                }
	            }
	        }
	        return super.dispatchKeyEventPreIme(event);
	}
}
