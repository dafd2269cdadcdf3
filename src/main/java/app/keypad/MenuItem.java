/*
 * Builds one 42dp menu row: a fixed-width icon glyph followed by a label in a horizontal
 * LinearLayout. It inverts its colors while pressed, the same way IconButton does: transparent at
 * rest, with the font color as background and the back color as text on press. It implements
 * MenuEntry so MenuPanel can find rows by tag and recolor them; getTag comes from View.
 */
package app.keypad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

public class MenuItem extends RelativeLayout implements MenuEntry{
	private Icon symbol;
	private final TextView iconView, labelView;
	
	/**
	 * Both backgrounds are transparent and final, so disabling changes only the text color.
	 */
	private final int normalBackground = Color.argb(0, 0, 0, 0);
	private final int disabledBackground = Color.argb(0, 0, 0, 0);
	private int normalForeground = AppSettings.getFontColor();
	private int disabledForeground = ColorUtils.withAlpha(110,normalForeground);
	
	/**
	 * Starts as the font color; MenuPanel.setBaseColor replaces it for every row already added.
	 */
	private int pressedBackground = normalForeground;
	private int pressedForeground = AppSettings.getBackColor();
	
	public MenuItem(final Context context) {
		super(context);
		// A clickable row consumes the touch-down, so the up or cancel that restores the colors
		// still arrives.
		setClickable(true);
		setBackgroundColor(normalBackground);
		
		final int margin;
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This 42dp row height must match the 42dp per row that MenuPanel.expand uses to size the
		// open panel.
		params.height=  DisplayUtils.dpToPx(context,42);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);		
		
		margin= DisplayUtils.dpToPx(context,20);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		// 20dp on both sides of a 42dp-wide icon column, so labels line up across rows whatever
		// the glyph width.
		iconParams.setMargins(margin,0,margin,0);
		iconParams.width = DisplayUtils.dpToPx(context,42);
		
		iconView = new TextView(context);
		iconView.setGravity(Gravity.CENTER);
		iconView.setIncludeFontPadding(false);
		iconView.setLayoutParams(iconParams);
		iconView.setTextSize(28);		
		iconView.setTypeface(IconButton.getIconTypeface(context));
		iconView.setTextColor(normalForeground);
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER_VERTICAL;
		
		labelView = new TextView(context);
		labelView.setLayoutParams(textParams);
		labelView.setTextSize(21);
		labelView.setTextColor(normalForeground);
		
		layout.addView(iconView);
		layout.addView(labelView);
		addView(layout);
		
    	setOnTouchListener(new OnTouchListener(){
    		@Override
    		public boolean onTouch(View v, MotionEvent ev) {
    			applyTouchColors(ev);
    			// Returning false leaves clicks to the view's own handling.
    			return false;
    		}
    	});
    	
	}
	
	/**
	 * Only down, up and cancel change colors; other actions leave the current ones.
	 */
	private void applyTouchColors(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(pressedBackground);
			iconView.setTextColor(pressedForeground);
			labelView.setTextColor(pressedForeground);
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			iconView.setTextColor(normalForeground);
			labelView.setTextColor(normalForeground);
			setBackgroundColor(normalBackground);
		}
	}
	
	public void setText(String  text) {
		labelView.setText(text);
	}
	
	@Override public void setPressedBackground(int col) { pressedBackground= col; }
	
	/**
	 * Recolors both views at once, without checking the enabled state; this is also the color
	 * restored after a press or on re-enable.
	 */
	public void setForeground(int col) {
		normalForeground = col;
		iconView.setTextColor(col);
		labelView.setTextColor(col);
	}
	
	/**
	 * Stored always, shown only while disabled; otherwise setEnabled(false) applies it.
	 */
	public void setDisabledForeground(int col) {
		disabledForeground=col;
		if (!isEnabled()) {
			iconView.setTextColor(disabledForeground); 
			labelView.setTextColor(disabledForeground);
		}
	}
	
	/**
	 * Used at the next touch-down; nothing is repainted now.
	 */
	public void setPressedForeground(int col) {pressedForeground= col; }

	/**
	 * Also clears any pressed colors still showing, since it repaints the background and both
	 * texts.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setBackgroundColor(normalBackground);
			iconView.setTextColor(normalForeground);
			labelView.setTextColor(normalForeground);	
		}
		else {
			setBackgroundColor(disabledBackground);
			iconView.setTextColor(disabledForeground);
			labelView.setTextColor(disabledForeground);		
		}	
	}	

	/**
	 * The symbol must not be null because its glyph is read; it is kept so getSymbol can return
	 * it.
	 */
	public void setSymbol(Icon symbol){
		this.symbol= symbol;
		iconView.setText(symbol.glyph);
	}
	
	@Override public Icon getSymbol() { return symbol; }
}
