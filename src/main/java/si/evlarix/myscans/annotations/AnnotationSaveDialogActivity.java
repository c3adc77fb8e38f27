/*
 * Shows a full-screen, titleless, dialog-style activity offering save, discard or cancel for
 * annotations. Its panel background is a rounded pattern drawable built from two resources. Save
 * and discard both return RESULT_OK, with the boolean extra isResultSave set to true or false.
 * Cancel returns RESULT_CANCELED with no extra, so callers should check the result code before
 * reading isResultSave.
 */
package si.evlarix.myscans.annotations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import si.evlarix.myscans.imaging.PatternRoundedDrawable;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class AnnotationSaveDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A fully transparent window background leaves only the rounded panel visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(LayoutIds.annotation_save_dialog);
        // Tiles the pattern bitmap inside the frame drawable, with 26 passed as the third
        // constructor argument.
        PatternRoundedDrawable background = new PatternRoundedDrawable(BitmapFactory.decodeResource(getResources(), DrawableIds.ms_alert_view_pattern),
                getResources().getDrawable(DrawableIds.ms_alert_view_frame), 26);
        LinearLayout layout = (LinearLayout) findViewById(ViewIds.annotation_save_dialog_layout);
        // Replaces the layout's own background with the drawable built above.
        layout.setBackgroundDrawable(background);
    }

    /**
     * Handles user button click and reports result to calling activity.
     *
     * @param view that was clicked
     */
    public void onButtonClick(View view) {
        if (view.getId() == ViewIds.annotation_dialog_discard) {
            Intent data = new Intent();
            data.putExtra("isResultSave", false);
            setResult(RESULT_OK, data);
            finish();
        } else if (view.getId() == ViewIds.annotation_dialog_save) {
            Intent data = new Intent();
            data.putExtra("isResultSave", true);
            setResult(RESULT_OK, data);
            finish();
        } else if (view.getId() == ViewIds.annotation_dialog_cancel) {
            // Any other clicked view leaves the activity open and sets no result.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
