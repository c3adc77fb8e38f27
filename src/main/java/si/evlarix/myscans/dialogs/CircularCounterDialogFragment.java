/*
 * Hosts a CircularCounterDialog inside a DialogFragment, so the fragment manager controls when it
 * is shown and removed. A message set before onCreateDialog is stored and applied to the new
 * dialog. Progress reaches the dialog only if the dialog already exists; earlier values are stored
 * in the fields but not replayed.
 */
package si.evlarix.myscans.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog fragment wrapper for CircularCounterDialog.
 */
public class CircularCounterDialogFragment extends DialogFragment {
    private static final String TAG = CircularCounterDialogFragment.class.getSimpleName();

    private CircularCounterDialog dialog;

    private String message;

    private int progress;
    private int mode;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new dialog is built on every call, so the field always refers to the most recent one.
        dialog = new CircularCounterDialog(getActivity());
        if (message != null) {
            setMessage(message);
        }
        return dialog;
    }

    public void setMessage(String message) {
        this.message = message;
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * mode is forwarded as setProgressPercent's second argument.
     */
    public void setProgress(int progress, int mode) {
        this.progress = progress;
        this.mode = mode;
        if (dialog != null) {
            dialog.setProgressPercent(progress, mode);
        }
    }
}
