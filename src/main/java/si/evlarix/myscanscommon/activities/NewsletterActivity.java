package si.evlarix.myscanscommon.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import si.evlarix.appbook.AppBookPrefs;
import si.evlarix.myscanscommon.StringResourceIds;
import si.evlarix.myscanscommon.ViewIds;
import si.evlarix.myscansfree.R;

/**
 * Asks once for an email address for the newsletter; the address goes with the app-book requests.
 * Afterwards the next screen opens, when one is set and due.
 */
public class NewsletterActivity extends Activity {

    /**
     * Set from outside before this screen opens; while it is null, answering only closes the
     * screen.
     */
    protected static Class nextActivity;

    /** Until the user has answered once, with an address or with no thanks. */
    public static boolean isNewsletterNeeded(Context context) {
        return AppBookPrefs.getNewsletterTime(context) == null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsletter_activity);
        final EditText email = (EditText) findViewById(ViewIds.editTextNewsletter);
        findViewById(ViewIds.newsletter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped before the check; an address that doesn't match
                // keeps the screen open with a toast.
                String address = email.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                    Toast.makeText(NewsletterActivity.this, StringResourceIds.Invalid_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                answer(address);
            }
        });
        findViewById(R.id.buttonNoThanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining counts as an answer too, with an empty address.
                answer("");
            }
        });
    }

    private void answer(String address) {
        AppBookPrefs.saveNewsletterTime(this, address);
        // The next screen opens only while the overview hasn't been shown yet. finish() follows
        // either way, so Back doesn't return here.
        if (nextActivity != null && OverviewActivity.shouldShowOverview(this)) {
            startActivity(new Intent(this, nextActivity));
        }
        finish();
    }
}
