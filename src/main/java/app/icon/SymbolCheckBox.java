/*
 * Builds a checkable row with a label that fills the free width on the left and a check glyph on
 * the right. A click toggles the state, and every real state change rewrites the glyph and then
 * calls the registered listener. The label starts in the app font color and the glyph in the theme
 * color; setFontColor and setEnabled later paint both in one color. A touch shrinks the row
 * slightly without changing any color.
 */
package app.icon;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

public class SymbolCheckBox extends LinearLayout implements Checkable {
	private final TextView labelView, checkView;
	
	private int fontColor = AppSettings.getFontColor();
	private int disabledFontColor = ColorUtils.withAlpha(150,fontColor);
	private int checkColor = AppSettings.getThemeColor();
	
	private SymbolCheckBoxListener checkedListener;
	/**
	 * Starts unchecked, which matches the empty-box glyph set in the constructor.
	 */
	private boolean checked = false;
	
	public SymbolCheckBox(Context context) {
		super(context);	
		int spacing = DisplayUtils.dpToPx(context,3);
		
		setClickable(true);
		setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the label take the width left over after the wrap-content check glyph.
		params.weight=1;
		params.gravity=Gravity.CENTER_VERTICAL;
		params.setMargins(spacing*2, 0, spacing*2, 0);
		
		labelView = new TextView(context);
		labelView.setTextColor(fontColor);
		labelView.setLayoutParams(params);
		labelView.setTextSize(20);
		labelView.setSingleLine();
		labelView.setIncludeFontPadding(false);
		addView(labelView);
		
		LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkParams.gravity = Gravity.CENTER_VERTICAL;
		checkParams.setMargins(spacing*2, spacing*3, spacing*2, spacing*3);
		
		checkView = new TextView(context);
		checkView.setTextColor(checkColor);
		checkView.setTypeface(IconButton.getIconTypeface(context));
		checkView.setLayoutParams(checkParams);
		checkView.setTextSize(30);
		checkView.setIncludeFontPadding(false);
		checkView.setGravity(Gravity.CENTER);
		checkView.setText(Icon.CheckBoxEmpty.glyph);
		addView(checkView);
		
		this.setOnTouchListener(new OnTouchListener(){		
    		public boolean onTouch(View v, MotionEvent ev) {
       			ViewAnimations.scaleOnTouch(SymbolCheckBox.this, ev, 0.97f, 0.97f);
       			// Returning false lets the click listener below receive the tap.
       			return false;
    		} 		
    	});
		
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
	}
	
	/**
	 * Runs only after checked has already changed, so the listener sees the new value once per
	 * change.
	 */
	private void updateSymbol() {
		checkView.setText((checked) ? Icon.CheckBox.glyph
				: Icon.CheckBoxEmpty.glyph);
		if (checkedListener != null) checkedListener.onCheckedChanged(this, checked);
	}
	
	public boolean isChecked() { return checked; }

	public void setChecked(boolean checked) {
		// Setting the same value returns early, so it neither redraws nor calls the listener;
		// toggle always changes the state and so always notifies.
		if (this.checked == checked) return;	
		this.checked = checked;
		updateSymbol();
	}

	public void toggle() { 	
		checked = !checked;
		updateSymbol();
	}

	/**
	 * Replaces any earlier listener; null stops the notifications.
	 */
	public void setOnCheckedChangedListener(SymbolCheckBoxListener listener){
		this.checkedListener = listener;
	}
	
	public void setText(String s) { labelView.setText(s); }
	public void setTextSize(float size) { 
		labelView.setTextSize(size); 
		// The glyph stays 10 units larger than the label: 20 gives 30, the constructor defaults.
		checkView.setTextSize(size+10);
	}
	
	public interface SymbolCheckBoxListener {
		void onCheckedChanged(SymbolCheckBox cb, boolean isChecked);
	}
	
	/**
	 * Paints the check glyph in the font color too, which replaces the theme color it started
	 * with, and derives the disabled color with alpha 150.
	 */
	public void setFontColor(int col) {
		fontColor=col;
		disabledFontColor = ColorUtils.withAlpha(150,fontColor);
		checkView.setTextColor(fontColor);
		labelView.setTextColor(fontColor);
	}
	
	/**
	 * Re-enabling paints both views in fontColor, so the glyph does not go back to the theme color
	 * it started with.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			checkView.setTextColor(fontColor);
			labelView.setTextColor(fontColor);
		}
		else {
			checkView.setTextColor(disabledFontColor);
			labelView.setTextColor(disabledFontColor);
		}	
	}	
}
