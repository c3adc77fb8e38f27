/*
 * Lets the user pick pages: all, a preset custom selection, or a from-to range set on two number
 * pickers. onCreate reads the page count and the current selection from intent extras and checks
 * the matching radio button. The picker listeners keep the range ordered and select it.
 * backactivity runs from a click or the back key and returns the choice together with the incoming
 * pdffilepath extra.
 */
package si.evlarix.myscans.fax;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.reflect.Field;

import si.evlarix.res.LayoutIds;
import si.evlarix.res.ViewIds;

public class RangeActivity extends Activity{
	private RadioGroup pageGroup;
	private RadioButton allPagesButton;
	private RadioButton customButton;
	private RadioButton fromToButton;
	NumberPicker np1, np2;
	private int maxPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.fax_activity_range);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The intent must carry slikeMax and slikeCustom; without the extras bundle or the
		// slikeCustom string, the code below throws a NullPointerException.
		maxPage = extras.getInt("slikeMax");

		np1 = (NumberPicker)findViewById(ViewIds.numberpicker1);
		np2 = (NumberPicker)findViewById(ViewIds.numberpicker2);
		np1.setMinValue(1);
		np2.setMinValue(1);

		// Max is set before setValue(maxPage), and the defaults 1 and maxPage cover every page.
		np1.setMaxValue(maxPage);
		np2.setMaxValue(maxPage);
		np1.setValue(1);
		np2.setValue(maxPage);
		pageGroup = (RadioGroup)findViewById(ViewIds.pagesoption);
		allPagesButton = (RadioButton)findViewById(ViewIds.allpages);
		customButton = (RadioButton)findViewById(ViewIds.custompages);
		fromToButton = (RadioButton)findViewById(ViewIds.fromtopages);
		customButton.setChecked(true);
		String rangesl = extras.getString("slikeCustom");
		if(rangesl.equals("All Pages")){
			customButton.setVisibility(View.GONE);
			allPagesButton.setChecked(true);
		}else if(!rangesl.contains(",")&&rangesl.contains("-")){
			customButton.setVisibility(View.GONE);
			fromToButton.setChecked(true);
			fromToButton.setText(rangesl);
			rangesl = rangesl.replace("Pages ", "");
			String[] range=rangesl.split("-");
			np1.setValue(Integer.parseInt(range[0].replace(" ", "")));
			np2.setValue(Integer.parseInt(range[1].replace(" ", "")));
		}
		customButton.setText(rangesl);
		setPickerTextColor(np1, 0xFFFFFFFF);
		setPickerTextColor(np2, 0xFFFFFFFF);
		//Checks if first number is changed in np1 and sets np2 min
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker parent, int oldVal, int newVal) {  
				// Raising the second picker's floor keeps the range ordered: moving the first to 4
				// stops the second going below 4.
				np2.setMinValue(np1.getValue());
				showRange(np1.getValue(), np2.getValue());
			}
		});   

		//Checks if second number is changed in np2 and sets np1 max
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker parent, int oldVal, int newVal) {  
				np1.setMaxValue(np2.getValue());
				showRange(np1.getValue(), np2.getValue());
			}
		});   
	}

	/**
	 * Shows selected pages
	 * @param min first number
	 * @param max second number
	 */
	public void showRange(int min, int max){
		// Uses the same "Pages a-b" label form that onCreate parses, then makes the range the
		// checked choice.
		fromToButton.setText("Pages " + min + "-" + max);
		allPagesButton.setChecked(false);
		customButton.setChecked(false);
		fromToButton.setChecked(true);
	}

	/**
	 * Sets color of numberpicker text
	 * @param picker picker on which coloring is running
	 * @param color color to be set
	 * @return true if succeeded, false if failed
	 */
	public static boolean setPickerTextColor(NumberPicker picker, int color){
		// Colours the first EditText child and the Paint in the private mSelectorWheelPaint field,
		// reached by reflection. Returns false, swallowing the exception, if there is no EditText
		// child or reflection fails.
		final int count = picker.getChildCount();
		for(int i = 0; i < count; i++){
			View child = picker.getChildAt(i);
			if(child instanceof EditText){
				try{
					Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(picker)).setColor(color);
					((EditText)child).setTextColor(color);
					picker.invalidate();
					return true;
				}
				catch(NoSuchFieldException e){
				}
				catch(IllegalAccessException e){
				}
				catch(IllegalArgumentException e){
				}
			}
		}
		return false;
	}

	public void backactivity(View v){
		Intent returnIntent = new Intent();

		// All pages returns that button's label as RANGE, and the range returns "FROM TO" with the
		// MIN and MAX picker values. Custom adds no RANGE extra.
		if(pageGroup.getCheckedRadioButtonId() == ViewIds.allpages){
			returnIntent.putExtra("RANGE", allPagesButton.getText());
		}else if(pageGroup.getCheckedRadioButtonId() == ViewIds.custompages){
			finish();
		}else if(pageGroup.getCheckedRadioButtonId() == ViewIds.fromtopages){
			returnIntent.putExtra("RANGE", "FROM TO");
			returnIntent.putExtra("MIN", np1.getValue());
			returnIntent.putExtra("MAX", np2.getValue());
		}
		returnIntent.putExtra("pdffilepath", getIntent().getStringExtra("pdffilepath"));
		setResult(Activity.RESULT_OK,returnIntent);
		finish();
	}
	@Override
	public void onBackPressed() {
		backactivity(null);
		super.onBackPressed();
	}
}
