/*
 * Builds a round, icon-only button from an oval GradientDrawable with one glyph label centered in
 * a RelativeLayout. The normal colors come from AppSettings, and the pressed and disabled colors
 * are derived from them through ColorUtils.lighten. The touch listener paints the pressed colors
 * on down and the normal ones on up or cancel, and scales the view to 0.93 while it is held.
 * setSize sets the minimum size and makes the glyph half as tall.
 */
package app.icon;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.ViewAnimations;

public class CircleButton extends RelativeLayout {
	private final TextView labelView;
	
	private int backColor= AppSettings.getBackColor();
	private int fontColor= AppSettings.getFontColor();
	
	/**
	 * The initial disabled colors use a -0.25 shift, but setBackColor and setFontColor rederive
	 * them with -0.35, so the disabled shade depends on whether a setter has run.
	 */
	private int disabledBackColor = ColorUtils.lighten(backColor,-0.25f);
	private int disabledFontColor = ColorUtils.lighten(fontColor,-0.25f);
	
	private int pressedBackColor= ColorUtils.lighten(backColor,-0.15f);
	private int pressedFontColor= ColorUtils.lighten(fontColor,-0.15f);
	
    private final GradientDrawable backgroundDrawable;
	
	public CircleButton(final Context context){
		super(context);		
		// A clickable view consumes ACTION_DOWN and keeps receiving the later UP or CANCEL that
		// restores the normal colors.
		setClickable(true);
		
		backgroundDrawable = new GradientDrawable();
		backgroundDrawable.setColor(backColor);
		backgroundDrawable.setShape(GradientDrawable.OVAL);
		
		setBackground(backgroundDrawable);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		labelView = new TextView(context);
		labelView.setGravity(Gravity.CENTER);
		labelView.setTypeface(IconButton.getIconTypeface(context));
		labelView.setTextColor(fontColor);
		labelView.setIncludeFontPadding(false);
		labelView.setLayoutParams(params);
		
		this.addView(labelView);
		
		this.setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent ev) {
    			
    			if (ev.getAction() == MotionEvent.ACTION_DOWN ) {
    				labelView.setTextColor(pressedFontColor);
    				backgroundDrawable.setColor(pressedBackColor);
    			}
    			else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
    				labelView.setTextColor(fontColor);
    				backgroundDrawable.setColor(backColor);
    			}
    			// Every event goes to the animation, including moves that change no color.
    			ViewAnimations.scaleOnTouch(CircleButton.this, ev, 0.93f, 0.93f);
    			// Returning false lets the view's own click handling go on.
    			return false;
    		}
    	});
    	
	}
	
	/**
	 * Recomputes the pressed and disabled background together and paints whichever one matches the
	 * current enabled state.
	 */
	public void setBackColor(int col) {
		backColor = col;
		pressedBackColor = ColorUtils.lighten(backColor,-0.15f);
		
		disabledBackColor = ColorUtils.lighten(backColor,-0.35f);
		
		if (isEnabled()) backgroundDrawable.setColor(backColor);
		else backgroundDrawable.setColor(disabledBackColor);
	}
	
	/**
	 * Works like setBackColor but for the label: derives the pressed and disabled text colors and
	 * shows the one for the current state.
	 */
	public void setFontColor(int col) {
		fontColor=col;
		pressedFontColor = ColorUtils.lighten(fontColor,-0.15f);
		
		disabledFontColor = ColorUtils.lighten(fontColor,-0.35f);	
		
		if (isEnabled()) labelView.setTextColor(fontColor);
		else labelView.setTextColor(disabledFontColor);
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			backgroundDrawable.setColor(backColor);
			labelView.setTextColor(fontColor);
		}
		else {
			backgroundDrawable.setColor(disabledBackColor);
			labelView.setTextColor(disabledFontColor);
		}	
	}	
	
	/**
	 * The size is in pixels: 96 gives a minimum of 96x96 and a 48px glyph, since COMPLEX_UNIT_PX
	 * stops any sp scaling.
	 */
	public void setSize(int size){
		this.setMinimumWidth(size);
		this.setMinimumHeight(size);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size/2f);
	}
	
	public void setSymbol(Icon symbol){ labelView.setText(symbol.glyph); }
}
