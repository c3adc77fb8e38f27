/*
 * Shows a button with an icon and the selected option's text, which expands on tap into a row of
 * all options and collapses on the next tap, reporting a picked option to NamedIndexListener. Each
 * option is a TextLayer with a collapsed position beside the icon and an expanded position in the
 * row. A toggle animates each layer's x and alpha and the background width through ObjectAnimator,
 * which finds the setX, setAlpha and setBgWidth setters by property name. setSelectionOptions has
 * to run before drawing or touch handling outside the layout editor, because onDraw and
 * getShrinkedWidth read textLayers.
 */
package si.evlarix.myscans.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import si.evlarix.res.DrawableIds;

public class MyOptionSelector extends View {

	Paint textPaint;
	
	private Drawable buttonDrawable;
	private Drawable iconDrawable;
	
	private TextLayer[] textLayers;
	private int selectedIndex = 0;
	private boolean collapsed = true;
	/**
	 * Right end of the last option plus half the button's intrinsic width, set in
	 * setSelectionOptions.
	 */
	private float expandedWidth;
	/**
	 * Current background width, animated between the collapsed and expanded widths.
	 */
	private float bgWidth = 0f;
	private NamedIndexListener listener;
	public MyOptionSelector(Context context) {
		super(context);
		
		initDrawables();
	}

	public MyOptionSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	public MyOptionSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}

	private void initDrawables(){
		buttonDrawable = getResources().getDrawable(DrawableIds.camera_flash_button);
		iconDrawable = getResources().getDrawable(DrawableIds.camera_flash_icon);
		// The icon is centred in the button's intrinsic bounds, and the text is 60% of the button
		// height (60 px for a 100 px button).
		buttonDrawable.setBounds(0, 0, buttonDrawable.getIntrinsicWidth(), buttonDrawable.getIntrinsicHeight());
		float centerX = buttonDrawable.getIntrinsicWidth() /2f;
		float centerY = buttonDrawable.getIntrinsicHeight() /2f;
		iconDrawable.setBounds(
				(int)(centerX - (iconDrawable.getIntrinsicWidth()/2f)), (int)(centerY - (iconDrawable.getIntrinsicHeight()/2f)), 
				(int)(centerX + (iconDrawable.getIntrinsicWidth()/2f)), (int)(centerY + (iconDrawable.getIntrinsicHeight()/2f)));
		setMinimumHeight(buttonDrawable.getIntrinsicHeight());
		setMinimumWidth(buttonDrawable.getIntrinsicWidth());
		textPaint = new Paint();
		textPaint.setTextSize(buttonDrawable.getIntrinsicHeight() * 0.6f);
	}
	
	public void setIcon(int resId)
	{
		iconDrawable = getResources().getDrawable(resId);
		float centerX = buttonDrawable.getIntrinsicWidth() /2f;
		float centerY = buttonDrawable.getIntrinsicHeight() /2f;
		iconDrawable.setBounds(
				(int)(centerX - (iconDrawable.getIntrinsicWidth()/2f)), (int)(centerY - (iconDrawable.getIntrinsicHeight()/2f)), 
				(int)(centerX + (iconDrawable.getIntrinsicWidth()/2f)), (int)(centerY + (iconDrawable.getIntrinsicHeight()/2f)));
	}
	
	public void setMyOptionSelectorListener(NamedIndexListener listener)
	{
		this.listener = listener;
	}
	
	public void setSelectionOptions(String[] options)
	{
		// Baseline: the button's vertical centre plus half of (height minus ascent); a height of
		// 100 and an ascent of 45 give 50 + 27.5 = 77.5.
		float centerPosY = buttonDrawable.getBounds().centerY() + ((buttonDrawable.getIntrinsicHeight() - Math.abs(textPaint.ascent())) / 2f);
		float shrPosX = iconDrawable.getBounds().right;
		// Every option collapses onto the icon's right edge; expanded positions advance by text
		// width plus a space. With the icon edge at 60, "Auto" 40 px wide and a 10 px space, the
		// second option's expandedX is 110.
		float expPosX = iconDrawable.getBounds().right;
		float spaceWidth = textPaint.measureText(" ");
		textLayers = new TextLayer[options.length];
		for (int i = 0; i < options.length; i++)
		{
			textLayers[i] = new TextLayer(this, options[i]);
			textLayers[i].setPositions(shrPosX, centerPosY, expPosX, centerPosY);
			expPosX += textPaint.measureText(textLayers[i].text) + spaceWidth;
		}
		// Selection resets to the first option, made fully opaque; the others keep alpha 0 from
		// the TextLayer constructor.
		selectedIndex = 0;
		expandedWidth = expPosX - spaceWidth + ((float)buttonDrawable.getIntrinsicWidth() /2f);
		
		textLayers[selectedIndex].alpha = 255;
		
		setBgWidth(getShrinkedWidth());
	}
	
	/**
	 * Public so ObjectAnimator can drive "bgWidth"; each step redraws.
	 */
	public void setBgWidth(float width)
	{
		bgWidth = width;
		invalidate();
	}
	
	private void toggleExpanded()
	{
		collapsed = !collapsed;
		for (int i = 0; i < textLayers.length; i++){
			// When collapsing, every layer returns to shrunkX, and only the selected one stays
			// visible. When expanding, all move to expandedX and become opaque.
			textLayers[i].animateSelection(collapsed,i!=selectedIndex);
		}
		ObjectAnimator anim = collapsed ? 
				ObjectAnimator.ofFloat(this, "bgWidth", new float[]{bgWidth, getShrinkedWidth()}) :
				ObjectAnimator.ofFloat(this, "bgWidth", new float[]{bgWidth, getExpandedWidth()});
		anim.start();
	}
	
	private float getExpandedWidth() {
		return expandedWidth;
	}

	private float getShrinkedWidth() {
		// Collapsed width: button width plus the selected text width plus half the icon width.
		return buttonDrawable.getIntrinsicWidth() + textPaint.measureText(textLayers[selectedIndex].text) + (iconDrawable.getIntrinsicWidth() / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds follow bgWidth on each draw, so the width animation becomes visible.
		updateButtonBounds();
		buttonDrawable.draw(canvas);
		iconDrawable.draw(canvas);
		textPaint.setColor(Color.BLACK);
		if (isInEditMode() == false){
			for (int i = 0; i < textLayers.length; i++){
				// The colour is set per layer; TextLayer.draw then changes only the alpha of the
				// shared paint.
				if (i == selectedIndex) textPaint.setColor(Color.BLACK); else  textPaint.setColor(Color.rgb(50,50,50));
				textLayers[i].draw(canvas);
			}
		}
	}
	
	private void updateButtonBounds()
	{
		buttonDrawable.setBounds(0, 0, (int)bgWidth, buttonDrawable.getIntrinsicHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean processed = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Presses outside the background are refused, so the rest of that gesture is not
			// delivered here; every other event returns true.
			processed = buttonDrawable.getBounds().contains((int)event.getX(), (int)event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (collapsed == false){
				float posX = event.getX();
				float rightX = getExpandedWidth();
				// Scanning from the last option, each one owns x from its expandedX to the next
				// option's start, or to expandedWidth for the last. In the example above, x = 80
				// fails option 1 (from 110) and matches option 0 (60 to 110). A tap left of the
				// first option selects nothing.
				for (int i = textLayers.length -1; i >= 0 ; i--){
					if (posX >= textLayers[i].expandedX && posX <= rightX){
						selectedIndex = i;
						if (listener != null){
							listener.onNamedIndex(textLayers[selectedIndex].text, selectedIndex);
						}
						break;
					}
					rightX = textLayers[i].expandedX;
				}
			}
			// Every release toggles, even outside the options, so taps alternate between expanding
			// and collapsing.
			toggleExpanded();
			break;
		}
		return processed;
	}
	
	/**
	 * Animatable label whose setX and setAlpha are targeted by ObjectAnimator under "x" and
	 * "alpha".
	 */
	class TextLayer
	{
		final MyOptionSelector owner;
		public float posX, posY, shrunkX, shrunkY, expandedX, expandedY;
		public int alpha;
		public String text;
		
		TextLayer(MyOptionSelector owner, String value)
		{
			this.owner = owner;
			this.alpha = 0;
			this.text = value;
		}
		
		public void setPositions(float shrunkX, float shrunkY, float expandedX, float expandedY)
		{
			this.shrunkX = shrunkX;
			this.shrunkY = shrunkY;
			this.expandedX = expandedX;
			this.expandedY = expandedY;		
			// A layer starts at its collapsed position; setX also triggers the redraw that setY
			// lacks.
			setX(this.shrunkX);
			setY(this.shrunkY);
		}
		
		public void setX(float value)
		{
			this.posX = value;
			owner.invalidate();
		}
		
		public void setY(float value)
		{
			this.posY = value;
		}
		
		public void setAlpha(int value)
		{
			this.alpha = value;
			owner.invalidate();
		}
		
		public void animateSelection(boolean shrink, boolean hideOut)
		{
			ObjectAnimator anim1, anim2;
			AnimatorSet animSet = new AnimatorSet();
			
			if (shrink)
			{
				// Both animations start from the current x and alpha, so a toggle during a running
				// animation continues from where the label is.
				anim1 = ObjectAnimator.ofFloat(this, "x", new float[]{posX, shrunkX});
				anim2 = hideOut ? ObjectAnimator.ofInt(this, "alpha", new int[]{alpha, 0}) : ObjectAnimator.ofInt(this, "alpha", new int[]{alpha, 255});
			}
			else
			{
				anim1 = ObjectAnimator.ofFloat(this, "x", new float[]{posX, expandedX});
				anim2 = ObjectAnimator.ofInt(this, "alpha", new int[]{alpha, 255});
			}
			
			animSet.play(anim1).with(anim2);
			animSet.start();
		}
		
		public void draw(Canvas c)
		{
			// Only the alpha is set here; the colour comes from the owner's onDraw.
			owner.textPaint.setAlpha(alpha);
			c.drawText(text, posX, posY, owner.textPaint);
		}
	}
	
}
