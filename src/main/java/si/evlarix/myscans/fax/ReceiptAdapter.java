/*
 * Adapts the FaxEntry items of a ReceiptList to list rows. getView reuses a recycled row when one
 * is given, or else inflates one. It fills five text fields and maps the entry's status to a
 * coloured, localized, upper-case label.
 */
package si.evlarix.myscans.fax;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import si.evlarix.R;
import si.evlarix.myscans.faxserver.FaxEntry;

class ReceiptAdapter extends BaseAdapter {
	final ReceiptList receiptList;

	ReceiptAdapter(ReceiptList receiptList) {
		this.receiptList = receiptList;
	}

	public Object getItem(int i) {
		return getReceipt(i);
	}

	public int getCount() {
		// A null items list is shown as an empty list rather than failing.
		return receiptList.items != null ? receiptList.items.size() : 0;
	}

	public FaxEntry getReceipt(int i) {
		// The element is cast, so items must hold only FaxEntry objects.
		return (FaxEntry) receiptList.items.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null)
			view = LayoutInflater.from(receiptList.getContext()).inflate(R.layout.fax_list_item_receipt, null);
		FaxEntry receipt = getReceipt(i);
		TextView tvFile = (TextView)view.findViewById(R.id.history_file);
		TextView tvDate = (TextView)view.findViewById(R.id.history_date);
		TextView tvStatus = (TextView)view.findViewById(R.id.history_status);
		TextView tvPages = (TextView)view.findViewById(R.id.history_pages);
		TextView tvRecipient = (TextView)view.findViewById(R.id.history_recipient);
		tvFile.setText(receipt.fileName);
		tvDate.setText(receipt.date.toString());
		tvStatus.setText(receipt.status.toUpperCase());

		// Matching is exact and case-sensitive: "failed" and "send_failed" show red, "sent" shows
		// green, and any other value, such as "SENT", shows yellow as pending.
		if (receipt.status.equals("failed") || receipt.status.equals("send_failed")) {
			tvStatus.setTextColor(Color.RED);
			tvStatus.setText(receiptList.getContext().getString(R.string.Failed).toUpperCase());
		}
		else if (receipt.status.equals("sent")) {
			tvStatus.setTextColor(Color.GREEN);
			tvStatus.setText(receiptList.getContext().getString(R.string.Sent).toUpperCase());
		}
		else {
			tvStatus.setTextColor(Color.YELLOW);
			tvStatus.setText(receiptList.getContext().getString(R.string.Pending).toUpperCase());
		}

		// Appending a string makes this a text value; passing the bare int to setText would be
		// read as a resource id.
		tvPages.setText(receipt.pageCount + " ");
		tvRecipient.setText(receipt.recipient);
		return view;
	}
}
