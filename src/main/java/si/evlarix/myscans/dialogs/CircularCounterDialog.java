/*
 * Wraps a CircularCounter view in a titleless, transparent, non-cancelable dialog that reports
 * progress for long operations. Values given before the dialog is created are stored and applied
 * in onCreate, where the counter is found, reset and colored. setMessage can be called at any
 * time. The progress setters use the counter directly, so onCreate must have run before they are
 * called.
 */
package si.evlarix.myscans.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;
import si.evlarix.myscans.circularcounter.CircularCounter;

/**
 * Circular counter dialog for long processing operations.
 */
public class CircularCounterDialog extends Dialog {
    private static final String TAG = CircularCounterDialog.class.getSimpleName();

    private CircularCounter counter;
    private String message;
    /**
     * Percentage from the constructor; 0 means none is applied in onCreate.
     */
    private int progress = 0;
    private Context context;

    public CircularCounterDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CircularCounterDialog(Context context, int percentComplete) {
        super(context);
        this.context = context;
        this.progress = percentComplete;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //Must come before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Make the background transparent
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(LayoutIds.circularcounter);

        // The back key cannot dismiss it; its owner has to call dismiss.
        setCancelable(false);

        counter = (CircularCounter) findViewById(ViewIds.meter);
        // Run on every creation so the counter gets a fresh handler each time the dialog builds
        // its content.
        counter.recreateHandler();
        counter.setBackgroundColor(0xFF212121);
        counter.setRawProgress(100, 0, 0);

        // A stored percentage is passed as a fraction over 1; for example, 40 becomes
        // setFraction(40, 1).
        if (progress != 0) {
            setProgress(progress, 1);
        }

        // Applies a message that was set before the counter existed.
        if (message != null) {
            setMessage(message);
        }
    }

    /**
     * Stored first so onCreate can apply it if the counter has not been created yet.
     */
    public void setMessage(String message) {
        this.message = message;
        if (counter != null) {
            counter.setCustomText(message);
        }
    }

    public void setProgress(int progress, int maxProgress) {
        counter.setFraction(progress, maxProgress);
    }

    public void setProgressPercent(int value, int truePercent) {
        // Forwards both values with 100 as the final argument.
        counter.setProgress(value, truePercent, 100);
    }

    public void setProgressDetailed(int s, int percentage, int processedPages, int totalPages, int fraction) {
        counter.setProgressAndText(s, percentage, processedPages, totalPages, fraction);
    }

}
