package si.evlarix.myscans.fax;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.radaee.pdf.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import si.evlarix.appbook.AppBookHelper;
import si.evlarix.myscans.faxserver.HistoryActivity;
import si.evlarix.myscans.faxserver.ResponseListener;
import si.evlarix.myscans.faxserver.ServerApi;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswers;
import si.evlarix.myscans.faxserver.serveranswers.ServerAnswersHistory;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StringResources;
import si.evlarix.res.ViewIds;

/**
 * The fax screen for the PDF of the extra "pdffilepath": a strip of its pages to choose from, the
 * country and number to send them to, and the balance of fax pages on the fax server. The
 * subclass's licence check sets it going through onLicenseVerified.
 */
public abstract class FaxActivity2 extends Activity {
	static final int RANGE_REQUEST = 1;

	TextView countryCodeText;
	Spinner countrySpinner;
	EditText faxNumberText;
	/** Half the width of the pages view, where the page in the middle sits. */
	int viewSize;
	/** Height and width of a page thumbnail. */
	Integer toPage, fromPage;
	/** The number of pages chosen to send. */
	int rangeMode;
	ArrayList<imagesforRecycler> imagePages;
	PageScrollListener scrollListener;
	ImageView selectedImage;
	TextView pageNumberText;
	String[] contacts;
	int balance;
	TextView balanceText;

	String pdfPath;
	Document document;
	RecyclerView pagesRecycler;
	ThumbnailAdapter thumbnailAdapter;
	TextView rangeText;
	TextView balanceStatusText;
	View getMoreButton;
	Button sendButton;
	ProgressDialog progress;

	/** Opens the store's screen for buying fax pages. */
	public abstract void purchasePages();

	/** Told the number of pages chosen whenever it may have changed. */
	public abstract void onPageChanged(int pages);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.fax_activity_fax);
		pdfPath = getIntent().getStringExtra("pdffilepath");
		countryCodeText = (TextView) findViewById(ViewIds.countrynumber);
		faxNumberText = (EditText) findViewById(ViewIds.editFaxNumber);
		balanceText = (TextView) findViewById(ViewIds.balance);
		balanceStatusText = (TextView) findViewById(ViewIds.okbalance);
		getMoreButton = findViewById(ViewIds.getmore);
		rangeText = (TextView) findViewById(ViewIds.pagesnumber);
		selectedImage = (ImageView) findViewById(ViewIds.selectedimg);
		pageNumberText = (TextView) findViewById(ViewIds.pagenu);
		sendButton = (Button) findViewById(ViewIds.send);
		countrySpinner = (Spinner) findViewById(ViewIds.spinnercountry);
		countrySpinner.setAdapter(new ArrayAdapter<Country>(this, LayoutIds.fax_spinner_item, ViewIds.countryid, Country.all()));
		// Fills the country code field with the chosen country's dial code.
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			final FaxActivity2 activity = FaxActivity2.this;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Country country = (Country)parent.getItemAtPosition(position);
				activity.countryCodeText.setText(country.getDialCode());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	/** Lists the numbers faxed before; choosing one fills in its country and number. */
	public void showContacts(View v) {
		ArrayList<String> numbers = new ArrayList<String>();
		if (contacts != null)
			for (String contact : contacts)
				if (contact != null)
					numbers.add(contact);
		final String[] as = numbers.toArray(new String[0]);
		View view = getLayoutInflater().inflate(LayoutIds.fax_contacts, null);
		ListView list = (ListView) view.findViewById(ViewIds.lv);
		list.setAdapter(new ArrayAdapter<String>(this, LayoutIds.fax_itemcontact, ViewIds.listView1, as));
		final AlertDialog i = new AlertDialog.Builder(this).setView(view).create();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			final FaxActivity2 activity = FaxActivity2.this;
			final String[] items = as;
			final AlertDialog dialog = i;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String contact = items[position];
				ArrayAdapter<Country> adapter = (ArrayAdapter<Country>)activity.countrySpinner.getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					Country country = (Country)adapter.getItem(i);
					// First match wins, so a shorter code listed first wins over a longer one.
					if (contact.startsWith(country.dialCode)) {
						activity.countrySpinner.setSelection(i);
						activity.faxNumberText.setText(contact.substring(country.dialCode.length()));
						break;
					}
				}
				dialog.dismiss();
			}
		});
		i.show();
	}

	/**
	 * Opens the document, and lays its pages out once the pages view has its size; later starts
	 * keep both and only check the balance again.
	 */
	public void onLicenseVerified() {
		if (document != null) {
			checkAccount();
			return;
		}
		document = new Document();
		document.a(pdfPath, null);
		rangeMode = document.d();
		final RelativeLayout relativelayout = (RelativeLayout) findViewById(ViewIds.recokno);
		relativelayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			final FaxActivity2 activity = FaxActivity2.this;
			final RelativeLayout pagesView = relativelayout;

			/**
			 * Sizes the page view from the first layout, then unregisters so setup runs only once.
			 */
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				activity.viewSize = pagesView.getWidth() / 2;
				activity.toPage = pagesView.getHeight();
				// Width of a portrait page at the given height, about 0.707 times it.
				activity.fromPage =(int) (pagesView.getHeight() * 0.7070707f);
				if (activity.toPage != null && activity.fromPage != null) {
					activity.onPageChanged(activity.rangeMode);
					activity.setupPagesView();
					pagesView.removeOnLayoutChangeListener(this);
					activity.checkAccount();
				}
			}
		});
		relativelayout.requestLayout();
	}

	/** Fills the strip with the pages, all chosen, between two spacers that let each reach the middle. */
	public void setupPagesView() {
		imagePages = new ArrayList<imagesforRecycler>();
		for (int i = 0; i < document.d(); i++)
			imagePages.add(new imagesforRecycler(true));
		thumbnailAdapter = new ThumbnailAdapter(this, imagePages, fromPage, toPage, viewSize - fromPage / 2, document);
		pagesRecycler = (RecyclerView) findViewById(ViewIds.pdfRecyclerView);
		pagesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		pagesRecycler.setAdapter(thumbnailAdapter);
		scrollListener = new PageScrollListener(new IndexListener() {
			final FaxActivity2 activity = FaxActivity2.this;

			@Override
			public void onIndexSelected(int idx) {
				if (activity.imagePages.get(activity.scrollListener.index).isSelected()) {
					activity.selectedImage.setImageResource(DrawableIds.fax_pageselectedicon);
				}
				else {
					activity.selectedImage.setImageResource(DrawableIds.fax_pageunselectedicon);
				}
				activity.pageNumberText.setText(activity.getString(StringResources.Page) + " "
						+ (idx + 1));
			}
		});
		pagesRecycler.addOnScrollListener(scrollListener);
		if (!imagePages.isEmpty())
			scrollListener.listener.onIndexSelected(0);
	}

	/** Scrolls the strip smoothly until the page is in view. */
	void scrollToPage(int index) {
		RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
			/**
			 * Smooth scrolls line the target up with the top of the list.
			 */
			@Override
			protected int getVerticalSnapPreference() {
				return SNAP_TO_START;
			}
		};
		smoothScroller.setTargetPosition(index + 1);
		pagesRecycler.getLayoutManager().startSmoothScroll(smoothScroller);
	}

	/** Sends the chosen pages to the number once the balance covers them, else offers to buy pages. */
	public void sendFax(View v) {
		String number = faxNumberText.getText().toString().trim();
		if (number.length() == 0) {
			Toast.makeText(this, StringResources.Please_enter_a_fax_number, Toast.LENGTH_LONG).show();
		} else if (rangeMode > balance) {
			new AlertDialog.Builder(this).setMessage(insufficientText())
					.setNegativeButton(StringResources.Cancel, new DialogInterface.OnClickListener() {
						/**
						 * Closing the dialog is the only effect.
						 */
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton(StringResources.Recharge, new DialogInterface.OnClickListener() {
						final FaxActivity2 activity = FaxActivity2.this;

						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.purchasePages();
						}
					}).show();
		} else if (rangeMode > 0) {
			uploadFax(countryCodeText.getText().toString() + number);
		}
	}

	/** Asks the fax server for the balance, then for the history. */
	public void checkAccount() {
		balanceStatusText.setText(StringResources.Checking_balance);
		ServerApi.getInstance(this).getBalance(this, AppBookHelper.getLanguage2(), new ResponseListener<ServerAnswers>() {
			final FaxActivity2 activity = FaxActivity2.this;

			@Override
			public void onResponse(ServerAnswers response) {
				activity.balance = response.balance - response.pending_balance;
				activity.balanceText.setText(activity.getString(StringResources.Your_balance) + " "
						+ activity.balance + " " + activity.getString(StringResources.Page));
				PrefsStore.setSavedName(activity, response.email);
				activity.updatePageSummary();
				activity.refreshAccount();
				activity.onBalanceCheckFinished(true);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				activity.onBalanceCheckFinished(false);
			}
		});
	}

	/** Without the fax server nothing can be sent, so a failed check closes the screen. */
	public void onBalanceCheckFinished(boolean ok) {
		if (!ok)
			showMessageAndFinish(getString(StringResources.There_was_a_problem_with_fax_sending__Check_your_internet_connection_and_try_again_));
	}

	void showMessageAndFinish(String message) {
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton(StringResources.OK, new DialogInterface.OnClickListener() {
					final FaxActivity2 activity = FaxActivity2.this;

					/**
					 * Closes the fax screen.
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** Loads the numbers faxed before from the history. */
	public void refreshAccount() {
		ServerApi.getInstance(this).getHistory(this, new ResponseListener<ServerAnswersHistory[]>() {
			final FaxActivity2 activity = FaxActivity2.this;

			@Override
			public void onResponse(ServerAnswersHistory[] serverAnswers) {
				// The array keeps the full response length, so entries past the sent and outbox ones stay
				// null.
				activity.contacts = new String[serverAnswers.length];
				int i = 0;

				for (ServerAnswersHistory assetObject : serverAnswers) {
					// Only faxes sent or in the outbox become contact suggestions.
					if (assetObject.status != null &&
							(assetObject.status.equals("sent") || assetObject.status
							.equals("outbox"))) {
						activity.contacts[i++] = assetObject.to_number;
					}
				}
				activity.onBalanceCheckFinished(true);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				activity.onBalanceCheckFinished(false);
				Log.e("ERROR", error.toString());
			}
		});
	}

	/** Counts the chosen pages and shows them against the balance. */
	public void updatePageSummary() {
		rangeMode = 0;
		for (imagesforRecycler page : imagePages)
			if (page.isSelected())
				rangeMode++;
		rangeText.setText(describeRange(imagePages));
		boolean enough = rangeMode <= balance;
		if (enough)
			balanceStatusText.setText(rangeMode == 1 ? getString(StringResources.Balance_OK_for_1_page) : getString(StringResources.Balance_OK_for__d_pages, rangeMode));
		else
			balanceStatusText.setText(insufficientText());
		getMoreButton.setVisibility(enough ? View.GONE : View.VISIBLE);
		sendButton.setText(rangeMode == 1 ? getString(StringResources.Send__1_page_) : getString(StringResources.Send___d_pages_, rangeMode));
	}

	String insufficientText() {
		return rangeMode == 1 ? getString(StringResources.Insufficient_balance_for_1_page) : getString(StringResources.Insufficient_balance_for__d_pages, rangeMode);
	}

	/** "All Pages", "Pages a-b" for one run of pages, else "Pages a,b,c": the forms RangeActivity reads. */
	static String describeRange(List<imagesforRecycler> pages) {
		StringBuilder list = new StringBuilder();
		int first = -1, last = -1, count = 0;
		for (int i = 0; i < pages.size(); i++) {
			if (!pages.get(i).isSelected())
				continue;
			if (first < 0)
				first = i;
			last = i;
			count++;
			list.append(list.length() > 0 ? "," : "").append(i + 1);
		}
		if (count == pages.size())
			return "All Pages";
		if (count > 0 && count == last - first + 1)
			return "Pages " + (first + 1) + "-" + (last + 1);
		return "Pages " + list;
	}

	/** Chooses the page in the middle of the strip, or leaves it out. */
	public void togglePage(View v) {
		if (scrollListener == null)
			return;
		imagesforRecycler page = imagePages.get(scrollListener.index);
		page.setSelected(!page.isSelected());
		onSelectionChanged();
	}

	void onSelectionChanged() {
		thumbnailAdapter.refresh();
		scrollListener.listener.onIndexSelected(scrollListener.index);
		updatePageSummary();
		onPageChanged(rangeMode);
	}

	public void selectRange(View v) {
		if (imagePages == null)
			return;
		Intent intent = new Intent(this, RangeActivity.class);
		intent.putExtra("slikeMax", imagePages.size());
		intent.putExtra("slikeCustom", rangeText.getText().toString());
		intent.putExtra("pdffilepath", pdfPath);
		startActivityForResult(intent, RANGE_REQUEST);
	}

	/** All pages, or those from MIN to MAX; a result without a range leaves the pages as they are. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CharSequence range = data == null ? null : data.getCharSequenceExtra("RANGE");
		if (requestCode != RANGE_REQUEST || resultCode != RESULT_OK || range == null || imagePages == null)
			return;
		boolean all = !range.toString().equals("FROM TO");
		int min = data.getIntExtra("MIN", 1), max = data.getIntExtra("MAX", imagePages.size());
		for (int i = 0; i < imagePages.size(); i++)
			imagePages.get(i).setSelected(all || (i + 1 >= min && i + 1 <= max));
		onSelectionChanged();
		scrollToPage(all ? 0 : min - 1);
	}

	public void showHistory(View v) {
		startActivity(new Intent(this, HistoryActivity.class));
	}

	public void getMore(View v) {
		purchasePages();
	}

	public void backactivity(View v) {
		onBackPressed();
	}

	/** Writes the chosen pages to a PDF of their own, named as the document, and sends it. */
	void uploadFax(String toNumber) {
		File file = new File(getCacheDir(), new File(pdfPath).getName());
		Document source = new Document();
		source.a(pdfPath, null);
		Document fax = new Document();
		fax.a(file.getPath());
		com.radaee.pdf.c pages = fax.a(source);
		for (int i = 0; i < imagePages.size(); i++)
			if (imagePages.get(i).isSelected())
				fax.a(pages, i, fax.d());
		pages.a();
		fax.f();
		fax.c();
		source.c();
		progress = ProgressDialog.show(this, null, getString(StringResources.Sending_Fax___));
		ServerApi.getInstance(this).sendFax(this, file, toNumber, file.getName(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progress.dismiss();
				showMessageAndFinish(getString(StringResources.You_will_receive_a_notification_with_delivery_status_of_your_fax_));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.dismiss();
				new AlertDialog.Builder(FaxActivity2.this).setMessage(StringResources.There_was_a_problem_with_fax_sending__Check_your_internet_connection_and_try_again_)
						.setPositiveButton(StringResources.OK, null).show();
			}
		});
	}

	/** Follows the strip's scrolling and reports the page that comes to the middle. */
	class PageScrollListener extends RecyclerView.OnScrollListener {
		int index;
		final IndexListener listener;

		PageScrollListener(IndexListener listener) {
			this.listener = listener;
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			View middle = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getHeight() / 2f);
			if (middle == null)
				return;
			// The spacers are adapter positions 0 and the last; they count as the pages beside them.
			int i = Math.max(0, Math.min(imagePages.size() - 1, recyclerView.getChildAdapterPosition(middle) - 1));
			if (i != index) {
				index = i;
				listener.onIndexSelected(i);
			}
		}
	}
}
