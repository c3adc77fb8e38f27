/*
 * Blocking wait screen that counts down ten seconds and then finishes with RESULT_OK. An
 * ObjectAnimator drives the "time" property, so setTime receives the remaining seconds on each
 * frame. setTime refreshes the label and finishes the activity when the value reaches zero, and
 * the back key is swallowed meanwhile.
 */
package si.evlarix.myscansfree.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import si.evlarix.myscansfree.R;

public class WaitActivity extends Activity {

    private TextView countdownText;
    private float seconds = 10.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_screen_activity);

        countdownText = (TextView)findViewById(R.id.textViewWaitCountdown);
        updateCountdown();

        startAnimation();
    }

    private void startAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "time", seconds, 0.0f);
        animator.setDuration((long)(seconds*1000.0f));
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void setTime(float seconds) {
        this.seconds = seconds;
        updateCountdown();

        if (seconds <= 0.0f) {
            finishWaiting();
        }
    }

    private void updateCountdown()
    {
        // Displays the seconds plus one, truncated, so 9.3 shows 10 and 0.5 shows 1; the label
        // stops updating once the activity is finishing.
        if (!isFinishing())
            countdownText.setText(String.format(getResources().getString(R.string.pleaseWait), (int)(seconds+1.0f)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means the user cannot leave before the countdown ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishWaiting() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
