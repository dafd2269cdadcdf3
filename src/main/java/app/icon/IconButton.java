/*
 * Builds a TextView button that shows one glyph in the shared icon font and inverts its colors
 * while pressed. By default the background is transparent and the text uses the app font color; on
 * press the font color becomes the background and the app back color becomes the text. The class
 * also holds the lazily loaded icon Typeface that the other buttons and menu rows in the package
 * use. The glyph size follows the view height, both on layout and through setSize.
 */
package app.icon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;

public class IconButton extends TextView {
	private int normalBackground = Color.argb(0, 0, 0, 0);
	private int normalForeground = AppSettings.getFontColor();

	private int disabledBackground = Color.argb(0, 0, 0, 0);
	private int disabledForeground = ColorUtils.withAlpha(110,normalForeground);
	
	private int pressedBackground = normalForeground;
	private int pressedForeground = AppSettings.getBackColor();
	/**
	 * A static cache, so every button shares one Typeface for the life of the process.
	 */
	private static Typeface iconTypeface;
	
	public IconButton(Context context) {
		super(context);
		setIncludeFontPadding(false);
		setGravity(Gravity.CENTER);
		setTypeface(getIconTypeface(context));
		setTextColor(normalForeground);
		setBackgroundColor(normalBackground);
		setOnTouchListener(new OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent ev) {
    			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    				setBackgroundColor(pressedBackground);
    				setTextColor(pressedForeground);	
    			}
    			else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
    				setTextColor(normalForeground);	
    				setBackgroundColor(normalBackground);
    			}
    			return false;
    		}
    	});
    	
	}
	
	/**
	 * Reads the font from the given context's assets on the first call only; later calls return
	 * the cached instance and ignore their context.
	 */
	public static Typeface getIconTypeface(Context context) {
		if (iconTypeface ==null) {
			iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/seguisym.ttf");
		}
		return iconTypeface;
	}
	
	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the glyph in proportion to the height: a 70px tall view gets 40px text.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX,h/1.75f);
	}	
	
	/**
	 * Applies the same 1.75 ratio at once so the text is right before the next layout pass.
	 */
	public void setSize(int size) {
		this.setWidth(size);
		this.setHeight(size);
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX,size/1.75f);
	}
	
	/**
	 * Overloads View.setBackground with a color; the color is stored always but painted only while
	 * enabled.
	 */
	public void setBackground(int col) { 
		normalBackground= col; 
		if (isEnabled()) setBackgroundColor(col);
	}
	
	
	/**
	 * Used at the next touch-down; nothing is repainted now.
	 */
	public void setPressedBackground(int col) { pressedBackground= col; }
	
	public void setForeground(int col) {
		normalForeground = col;
		if (isEnabled()) setTextColor(col);
	}
	
	public void setDisabledForeground(int col) {
		disabledForeground=col;
		if (!isEnabled()) setTextColor(disabledForeground);
	}
	
	public void setDisabledBackground(int col) {
		disabledBackground=col;
		if (!isEnabled()) setBackgroundColor(disabledBackground);
	}
	
	public void setPressedForeground(int col) {pressedForeground= col; }

	/**
	 * Repaints from the stored normal or disabled colors, which also clears any pressed colors
	 * still showing.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setBackgroundColor(normalBackground);
			setTextColor(normalForeground);		
		}
		else {
			setBackgroundColor(disabledBackground);
			setTextColor(disabledForeground);		
		}	
	}	
	
	public void setSymbol(Icon symbol){
		this.setText(symbol.glyph);
	}
}
