/*
 * Shows a drop-down panel of page formats and reports the chosen format and its width-to-height
 * ratio to a PageFormatListener. The constructor inflates the panel, and setupViews maps each row
 * to its PageFormat and makes this object the handler for clicks, text changes, focus changes and
 * editor actions. show then stores the selection and the listener, sizes the window and paints the
 * rows. Tapping a row changes the selection, notifies the listener and closes the panel, except
 * that switching to CUSTOM opens two numeric fields instead, and each edit to them is normalised
 * and reported again.
 */
package si.evlarix.myscans.options;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.HashMap;

import si.evlarix.res.ColorResourceIds;
import si.evlarix.res.DrawableIds;
import si.evlarix.res.LayoutIds;
import si.evlarix.res.StyleIds;
import si.evlarix.res.ViewIds;

public class PageFormatPopup extends PopupWindow implements TextWatcher,
		OnClickListener, OnFocusChangeListener, OnEditorActionListener {
	LinearLayout contentView;
	private LinearLayout customLayout;
	private LinearLayout autoLayout;
	private LinearLayout a4Layout;
	private LinearLayout letterLayout;
	private LinearLayout legalLayout;
	private LinearLayout ledgerLayout;
	private LinearLayout tabloidLayout;
	private LinearLayout businessLayout;
	private LinearLayout a5Layout;
	private LinearLayout customMeasuresLayout;
	private EditText widthEdit;
	private EditText heightEdit;
	/**
	 * Both the row painting in updateLayout and the choice of ratio source in notifyListener read
	 * this value.
	 */
	private PageFormat selected = PageFormat.AUTO;
	/**
	 * Maps each clickable row back to its format. updateItem dereferences the looked-up format
	 * without a null check, so every row it receives must be a key here.
	 */
	private HashMap<LinearLayout, PageFormat> layoutFormats = new HashMap<LinearLayout, PageFormat>();
	private PageFormatListener listener;
	/**
	 * Set to true by show and cleared 100 ms after dismiss, so code that reads it still sees true
	 * for that short time after the window has gone.
	 */
	boolean shown = false;
	/**
	 * Created on the thread that constructs the popup, which must have a Looper. It runs the
	 * delayed keyboard, cursor and shown-flag tasks.
	 */
	private Handler handler = new Handler();

	@SuppressWarnings("deprecation")
	public PageFormatPopup(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (LinearLayout) inflater.inflate(
				LayoutIds.page_format_popup, null);
		setContentView(contentView);

		setupViews();

	}

	private void setupViews() {
		setAnimationStyle(StyleIds.PopupAnimation);
		setBackgroundDrawable(new BitmapDrawable((Resources) null));
		setOutsideTouchable(true);
		setFocusable(true);
		customMeasuresLayout = (LinearLayout) contentView
				.findViewById(ViewIds.linearLayoutCustomMeasures);
		// The custom measures start hidden; updateLayout shows them only while CUSTOM is selected.
		customMeasuresLayout.setVisibility(View.GONE);
		widthEdit = (EditText) contentView.findViewById(ViewIds.editTextWidth);
		heightEdit = (EditText) contentView
				.findViewById(ViewIds.editTextHeight);
		customLayout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatCustom);
		autoLayout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatAuto);
		a4Layout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatA4);
		letterLayout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatLetter);
		legalLayout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatLegal);
		ledgerLayout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatLedger);
		tabloidLayout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatTabloid);
		businessLayout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatBusiness);
		a5Layout = (LinearLayout) contentView
				.findViewById(ViewIds.pageFormatLayoutPageFormatA5);
		// register layouts and pageformats
		layoutFormats.put(customLayout, PageFormat.CUSTOM);
		layoutFormats.put(autoLayout, PageFormat.AUTO);
		layoutFormats.put(a4Layout, PageFormat.A4);
		layoutFormats.put(letterLayout, PageFormat.LETTER);
		layoutFormats.put(legalLayout, PageFormat.LEGAL);
		layoutFormats.put(ledgerLayout, PageFormat.LEDGER);
		layoutFormats.put(tabloidLayout, PageFormat.TABLOID);
		layoutFormats.put(businessLayout, PageFormat.BUSINESS_CARD);
		layoutFormats.put(a5Layout, PageFormat.A5);

		customLayout.setOnClickListener(this);
		autoLayout.setOnClickListener(this);
		a4Layout.setOnClickListener(this);
		letterLayout.setOnClickListener(this);
		legalLayout.setOnClickListener(this);
		ledgerLayout.setOnClickListener(this);
		tabloidLayout.setOnClickListener(this);
		businessLayout.setOnClickListener(this);
		a5Layout.setOnClickListener(this);
		widthEdit.addTextChangedListener(this);
		heightEdit.addTextChangedListener(this);
		// clicks on the fields keep the cursor at the end of the text
		widthEdit.setOnClickListener(this);
		heightEdit.setOnClickListener(this);
		widthEdit.setOnFocusChangeListener(this);
		heightEdit.setOnFocusChangeListener(this);
		widthEdit.setOnEditorActionListener(this);
		heightEdit.setOnEditorActionListener(this);
		widthEdit.setNextFocusDownId(ViewIds.editTextHeight);

		// Turns the empty fields into "0". The listener is still null at this point, so nothing is
		// reported yet.
		refreshFields();
	}

	/**
	 * Runs after every text change: it rewrites both fields, keeps the cursor at the end and then
	 * reports the ratio.
	 */
	private void refreshFields() {

		formatField(widthEdit);
		formatField(heightEdit);
		moveCursorToEnd();
		notifyListener();
	}

	/**
	 * Only touches the focused field, and only when its cursor is not already at the end, so calls
	 * that change nothing cause no selection update.
	 */
	final void moveCursorToEnd() {
		if (widthEdit.isFocused()
				&& widthEdit.getSelectionEnd() != widthEdit.getText()
						.toString().length()) {
			widthEdit.setSelection(widthEdit.getText().toString().length());
		}
		if (heightEdit.isFocused()
				&& heightEdit.getSelectionEnd() != heightEdit.getText()
						.toString().length()) {
			heightEdit.setSelection(heightEdit.getText().toString().length());
		}
	}

	/**
	 * Rewrites the field as the clamped whole number: "12.7" becomes "12", "1500" becomes "1000"
	 * and "" becomes "0". setText fires afterTextChanged again, but on that second pass the text
	 * already matches, so the equality check ends the recursion.
	 */
	private void formatField(EditText edit) {
		String string = edit.getText().toString();
		int value = (int) parseValue(edit);
		String newString = value + "";
		if (!string.equals(newString)) {
			edit.setText("" + value);
		}
	}

	/**
	 * The typed width divided by the typed height: 210 and 297 give about 0.707. A zero in either
	 * field gives 0, the same "unknown" value that AUTO reports.
	 */
	private float getRatio() {
		float val1 = parseValue(widthEdit);
		float val2 = parseValue(heightEdit);
		if (val1 != 0 && val2 != 0) {
			return val1 / val2;
		}
		return 0f;
	}

	/**
	 * Text that cannot be parsed leaves val at 0, and the result is then clamped to the range 0 to
	 * 1000.
	 */
	private float parseValue(EditText edit) {
		String string = edit.getText().toString();
		float val = 0;
		try {
			val = Float.valueOf(string);
		} catch (Exception e) {
		}
		if (val > 1000) {
			val = 1000;
		} else if (val < 0) {
			val = 0;
		}
		return val;
	}

	/**
	 * The selection and the listener are stored first, so the first paint and all later callbacks
	 * use them.
	 */
	public void show(View anchorView, PageFormat selected,
			PageFormatListener listener) {
		this.listener = listener;
		this.selected = selected;
		Activity activity = (Activity) contentView.getContext();
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);
		setWidth(screenSize.x);
		// The height equals the screen width, which makes the window square.
		setHeight((int) (screenSize.x * 1.0f));
		showAsDropDown(anchorView, 0, 0);
		shown = true;
		// Passing true sets the transition duration to zero, so the rows are painted without
		// animation as the panel opens.
		updateLayout(true);
	}

	@Override
	public void onClick(View v) {
		// The two fields also send their clicks here; for them a click only moves the cursor.
		if (v instanceof EditText) {
			moveCursorToEnd();
		} else {
			PageFormat format = layoutFormats.get(v);
			// The previous selection is kept so that a switch into CUSTOM can be detected.
			PageFormat oldselected = selected;
			if (format != null) {
				selected = format;
				notifyListener();
			}
			// Only a fresh switch to CUSTOM keeps the panel open. Tapping CUSTOM again, tapping
			// any other row, or a click from a view with no mapped format all close it.
			if (oldselected != PageFormat.CUSTOM
					&& selected == PageFormat.CUSTOM) {
				updateLayout(false);
				widthEdit.requestFocus();
			} else {
				dismiss();
			}
		}
	}

	private void notifyListener() {
		if (listener != null) {
			// Fixed formats report their own ratio, which is 0 for AUTO. CUSTOM reports the ratio
			// computed from the fields.
			if (selected != PageFormat.CUSTOM) {
				listener.onRatioChanged(selected, selected.getRatio());
			} else {
				listener.onRatioChanged(selected, getRatio());
			}
		}
	}

	/**
	 * true sets the layout transition's duration to 0, and false sets it to 300 ms so the custom
	 * fields animate in. If the content view has no transition, only the visibility changes take
	 * effect.
	 */
	private void updateLayout(boolean instant) {
		if (instant) {
			if (contentView.getLayoutTransition() != null) {
				contentView.getLayoutTransition().setDuration(0);
			}
		} else {
			if (contentView.getLayoutTransition() != null) {
				contentView.getLayoutTransition().setDuration(300);
			}
		}
		updateItem(customLayout);
		updateItem(autoLayout);
		updateItem(a4Layout);
		updateItem(letterLayout);
		updateItem(legalLayout);
		updateItem(ledgerLayout);
		updateItem(tabloidLayout);
		updateItem(businessLayout);
		updateItem(a5Layout);

		if (selected == PageFormat.CUSTOM) {
			customMeasuresLayout.setVisibility(View.VISIBLE);
		} else {
			customMeasuresLayout.setVisibility(View.GONE);
		}
		contentView.requestLayout();
	}

	/**
	 * Paints a row in the selected or unselected style, using its format's two icons and the two
	 * colours. The label is set again on every call.
	 */
	private void updateItem(LinearLayout item) {
		PageFormat format = layoutFormats.get(item);
		ImageView icon = (ImageView) item
				.findViewById(ViewIds.imageViewPageFormat);
		TextView label = (TextView) item
				.findViewById(ViewIds.textViewPageFormat);
		if (selected == format) {
			item.setBackgroundResource(DrawableIds.page_format_rounded_selected_bg);
			icon.setImageResource(format.selectedIconRes);
			label.setTextColor(item.getResources().getColor(
					ColorResourceIds.pageFormatPopupItemSelectedColor));
		} else {
			item.setBackgroundResource(DrawableIds.page_format_rounded_bg);
			icon.setImageResource(format.iconRes);
			label.setTextColor(item.getResources().getColor(
					ColorResourceIds.unselectedTextColor));
		}
		label.setText(format.labelRes);
	}

	@Override
	public void dismiss() {
		// Clearing the listener means field edits made after closing reach no caller until the
		// next show.
		listener = null;
		InputMethodManager imm = (InputMethodManager) contentView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard that was opened for the custom fields.
		imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
		super.dismiss();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				shown = false;
			}
		}, 100);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Before each change, the focused field's cursor is put back at the end.
		moveCursorToEnd();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each finished edit triggers normalisation and a new ratio report.
		refreshFields();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The keyboard is forced open 20 ms later, and only when the custom fields are visible.
		if (hasFocus && customMeasuresLayout.getVisibility() == View.VISIBLE) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) contentView
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				}
			}, 20);
		}
		if (hasFocus) {
			// Runs 100 ms later, after the focus event has been handled.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					moveCursorToEnd();
				}
			}, 100);

		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Enter or Done reports the final ratio and closes the panel. Returning false leaves the
		// event to the default handling.
		if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			notifyListener();
			dismiss();
		}
		return false;
	}
}
