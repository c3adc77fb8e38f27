/*
 * Screen that lists sent faxes: onCreate sets the layout and starts loadHistory, which asks
 * ServerApi for the history asynchronously. On success each server entry becomes a FaxEntry, and
 * the list is reversed and handed to the ReceiptList view. The no-fax notice is hidden once at
 * least one entry arrives, and errors are only logged.
 */
package si.evlarix.myscans.faxserver;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.evlarix.myscans.fax.ReceiptList;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswersHistory;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class HistoryActivity extends Activity {

    List<FaxEntry> receipts;
    ReceiptList receiptList;
    TextView noFaxTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.fax_activity_history);
        receipts = new ArrayList<FaxEntry>();
        loadHistory();

        noFaxTextView = (TextView) findViewById(ViewIds.noFaxSent);
    }

    /**
     * Takes a View so it can serve as a click handler, and leaves the screen as the back key does.
     */
    public void backactivity(View source){
        onBackPressed();
    }

    public void loadHistory() {
        ServerApi.getInstance(this).getHistory(this, new ResponseListener<ServerAnswersHistory[]>() {
            @Override
            public void onResponse(ServerAnswersHistory[] response) {
                for(ServerAnswersHistory h : response) {
                    noFaxTextView.setVisibility(View.GONE);
                    // num_of_pages arrives as a string, and Integer.parseInt throws on a
                    // non-numeric value, which stops the loop.
                    receipts.add(new FaxEntry(h.filename, h.status, h.created_at, Integer.parseInt(h.num_of_pages), h.to_number));
                }
                receiptList = (ReceiptList) findViewById(ViewIds.historyreceiptlist);
                // Reverses the server's order, so the entry the server sends last is shown first.
                Collections.reverse(receipts);
                receiptList.setItems(receipts);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERROR", error.toString());
            }
        });
    }
}
