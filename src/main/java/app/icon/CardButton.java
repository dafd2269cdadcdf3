/*
 * Builds a rounded button that shows an icon glyph beside a single-line caption in a horizontal
 * row. The constructor creates one GradientDrawable as the background and two TextViews that share
 * the same margin params. Every later color change recolors that drawable and the text views; the
 * background is never replaced. On a touch-down the listener paints the pressed colors and on up
 * or cancel it restores the normal ones, then hands each event to a shrink animation. The setters
 * keep the normal, pressed and disabled colors in step and repaint only the state currently shown.
 */
package app.icon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

public class CardButton extends LinearLayout {
	private final TextView titleView, subTextView;
	private int backColor = AppSettings.getThemeColor();
	private int fontColor = Color.argb(255,255,255,255);
	
	private int disabledBackColor = Color.argb(180,120,120,120);
	/**
	 * Field initializers run in declaration order, so this reads the fontColor set just above;
	 * setFontColor recomputes it with the same alpha of 180.
	 */
	private int disabledFontColor = ColorUtils.withAlpha(180,fontColor);
	
	/**
	 * Derived from the initial backColor by calling lighten with -0.1; setBackColor recomputes it
	 * with the same amount whenever the normal color changes.
	 */
	private int pressedBackColor = ColorUtils.lighten(backColor,-0.1f);
	private int pressedFontColor = fontColor;
    private final GradientDrawable backgroundDrawable;
	
	public CardButton(Context context) {
		super(context);	
		
		// 3dp in pixels: the corner radius, and doubled to 6dp for every margin of both text
		// views.
		int spacing = DisplayUtils.dpToPx(context,3);
		
		backgroundDrawable = new GradientDrawable();
		backgroundDrawable.setColor(backColor);
		backgroundDrawable.setCornerRadius(spacing);
		
		this.setOrientation(HORIZONTAL);
		this.setBackground(backgroundDrawable);		
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		// Both text views get this same params object, so changing it later would move both.
		params.setMargins(spacing*2, spacing*2, spacing*2, spacing*2);
		
		titleView= new TextView(context);
		titleView.setTextColor(fontColor);
		// Uses the icon font that IconButton loads once and caches.
		titleView.setTypeface(IconButton.getIconTypeface(context));
		titleView.setLayoutParams(params);
		titleView.setTextSize(27);
		titleView.setIncludeFontPadding(false);
		titleView.setGravity(Gravity.CENTER);
		
		subTextView= new TextView(context);
		
		subTextView.setTextColor(fontColor);
		subTextView.setLayoutParams(params);
		subTextView.setTextSize(22);
		subTextView.setSingleLine();
		subTextView.setIncludeFontPadding(false);
		
		this.addView(titleView);
		this.addView(subTextView);
		
    	setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent ev) {
    			applyTouchColors(ev);
    			// Returning false leaves the event to the view's own handling, so clicks still
    			// fire after the colors change.
    			return false;
    		}
    	});
	}
	
	public void setText(String text) {
		subTextView.setText(text);
	}
	
	/**
	 * Only down, up and cancel change colors; move and other actions keep the current colors, but
	 * every event still reaches scaleOnTouch.
	 */
	private void applyTouchColors(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			backgroundDrawable.setColor(pressedBackColor);
			titleView.setTextColor(pressedFontColor);
			subTextView.setTextColor(pressedFontColor);	
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			titleView.setTextColor(fontColor);	
			subTextView.setTextColor(fontColor);	
			backgroundDrawable.setColor(backColor);
		}	
		ViewAnimations.scaleOnTouch(this, ev, 0.97f, 0.97f);
	}

	/**
	 * While disabled the new color is only stored; setEnabled(true) paints it later.
	 * disabledBackColor is not changed here.
	 */
	public void setBackColor(int col) { 
		backColor = col; 
		pressedBackColor = ColorUtils.lighten(backColor,-0.1f);
		if (isEnabled()) backgroundDrawable.setColor(col);
	}
	
	public void setFontColor(int col) {
		fontColor = col;
		pressedFontColor = col;
		// The disabled text color is always recomputed as the new color with alpha 180, which
		// replaces any value set earlier through setDisabledForeground.
		disabledFontColor = ColorUtils.withAlpha(180,col);
		titleView.setTextColor(isEnabled() ? col : disabledFontColor);
		subTextView.setTextColor(isEnabled() ? col : disabledFontColor);
	}
	
	/**
	 * Stored always, shown at once only while disabled; otherwise setEnabled(false) applies it.
	 */
	public void setDisabledForeground(int col) {
		disabledFontColor=col;
		if (!isEnabled()) {
			titleView.setTextColor(col);
			subTextView.setTextColor(col);
		}
	}
	
	public void setDisabledBackground(int col) {
		disabledBackColor=col;
		if (!isEnabled()) backgroundDrawable.setColor(col);
	}

	/**
	 * Repaints the background and both texts from the stored colors, so it also clears any pressed
	 * colors still showing.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			backgroundDrawable.setColor(backColor);
			titleView.setTextColor(fontColor);
			subTextView.setTextColor(fontColor);	
		}
		else {
			backgroundDrawable.setColor(disabledBackColor);
			titleView.setTextColor(disabledFontColor);
			subTextView.setTextColor(disabledFontColor);
		}	
	}	
	
	public void setSymbol(Icon symbol){ titleView.setText(symbol.glyph); }
	/**
	 * The glyph stays 5 units larger than the caption: size 22 gives 27, the same as the
	 * constructor defaults.
	 */
	public void setTextSize(float size) { 
		subTextView.setTextSize(size); 
		titleView.setTextSize(size+5);
	}
	
}
