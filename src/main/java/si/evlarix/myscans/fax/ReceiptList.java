/*
 * A ListView without dividers that holds FaxEntry items and a ReceiptAdapter built with the view
 * itself, which setItems refreshes. Every constructor runs setup, so inflated and code-built lists
 * both get the adapter.
 */
package si.evlarix.myscans.fax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import si.evlarix.myscans.faxserver.FaxEntry;

public class ReceiptList extends ListView {
    ArrayList<FaxEntry> items = new ArrayList<FaxEntry>();
    private ReceiptAdapter adapter;

    public ReceiptList(Context context) {
        super(context);
        setup();
    }

    public ReceiptList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ReceiptList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        setDivider(null);
        setDividerHeight(0);

        adapter = new ReceiptAdapter(this);
        setAdapter(adapter);
    }

    /**
     * Returns the live list, not a copy; edits made through it trigger no adapter refresh.
     */
    public ArrayList<FaxEntry> getList() {
        return items;
    }

    public void setItems(List<FaxEntry> list) {
        // Refills in place, keeping the same list object, then notifies the adapter.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
