/*
 * Shows a titleless, non-cancelable progress dialog with a spinner, a main message taken from a
 * string resource, and an optional secondary message. The setters can run before or after the view
 * exists. Each one stores its value and updates the view only if the view has already been
 * inflated, and onCreateView replays the stored values onto the new views.
 */
package si.evlarix.myscans.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

/**
 * Shows simple progress dialog with optional message.
 */
public class ProgressDialogFragment extends DialogFragment {
    private ProgressBar progressBar;
    private TextView messageView;
    private TextView progressMessageView;

    /**
     * Holds the string resource id passed to setMessageResId; 0 means none was set.
     */
    private int progress;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the Holo light dialog theme with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(LayoutIds.progress_dialog, container);
        // Views are kept in fields so the setters can update them after inflation.
        progressBar = (ProgressBar) layout.findViewById(ViewIds.progressBar1);
        messageView = (TextView) layout.findViewById(ViewIds.textViewMessage);
        progressMessageView = (TextView) layout.findViewById(ViewIds.textViewProgressMessage);

        // Skipped when no resource id was set, leaving the message text as inflated.
        if (progress != 0) {
            setMessageResId(progress);
        }

        // Always called, so a null message hides the secondary text line.
        setProgressMessage(message);

        return layout;
    }

    /**
     * Set message resource id
     */
    public void setMessageResId(int messageResId) {
        // Stored even before inflation so onCreateView can apply it later.
        progress = messageResId;
        if (messageView != null) {
            messageView.setText(progress);
        }
    }

    /**
     * Set progress message
     */
    public void setProgressMessage(String message) {
        this.message = message;
        if (progressMessageView != null) {
            // A null message hides the line instead of showing blank text; any non-null string,
            // even an empty one, makes it visible.
            if (message == null) {
                progressMessageView.setVisibility(View.GONE);
            } else {
                progressMessageView.setVisibility(View.VISIBLE);
                progressMessageView.setText(this.message);
            }
        }
    }
}
