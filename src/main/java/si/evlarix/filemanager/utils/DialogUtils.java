/*
 * Builds and shows an alert dialog with a title, a message and two buttons, and passes the button
 * the user chose on to a DialogCallback.
 */
package si.evlarix.filemanager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * A dialog that cannot be cancelled: one of its two buttons must be chosen.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positive, String neutral, final DialogCallback callback) {
        // setCancelable(false) keeps the back key and outside taps from closing the dialog, so it
        // closes through one of its two buttons and the callback hears which one.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositive();
                    }
                })
                .setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNeutral();
                    }
                }).show();
    }
}
