/*
 * A non-cancelable dialog that shows the filter loading layout over a transparent window. Its
 * content and window are set up in the constructor, so it can be shown as soon as it is built.
 */
package si.evlarix.myscans.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import si.evlarix.res.LayoutIds;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setupWindow();
    }

    private void setupWindow() {
        setContentView(LayoutIds.filter_loading_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Blocks both the back key and taps outside the dialog, so only code can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
