/*
 * Horizontal menu row showing an icon centred inside a theme-tinted frame, followed by a one-line
 * label. Touches tint the background while pressed and trigger a tilt animation. The touch handler
 * returns false so normal click handling still runs afterwards. refreshColors reapplies the
 * current theme and font colours after settings change, while setIcon and setText fill in the
 * content.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.R;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

public class MenuItemView extends RelativeLayout implements IconItem{

	private final TextView labelView;
	private final ImageView frameIcon;
	private final ImageView iconView;
	
	public MenuItemView(Context context) {
		super(context);
		
		setClickable(true);
		
		// 10 dp base unit: 10 dp row margins, a 60 dp square frame, a 40 dp square icon and a 30
		// dp label indent.
		int space = DisplayUtils.dpToPx(context, 10);

		// Set the layout parameters for this button
		LinearLayout.LayoutParams btnLp = 
				new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Vertical margins of 10 dp above and below separate consecutive rows.
		btnLp.setMargins(0, space, 0, space);
		setLayoutParams(btnLp);

		RelativeLayout.LayoutParams rlp = 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Horizontal padding of 10 dp on both sides for the row's content.
		rlp.setMargins(space, 0, space, 0);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(rlp);
		

		LinearLayout.LayoutParams containerParams = 
				new LinearLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.START;
		
		RelativeLayout iconContainer = new RelativeLayout(context);
		iconContainer.setLayoutParams(containerParams);

		LayoutParams frameParams = 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// The frame and the icon are both centred in the same container, so the smaller icon sits
		// in the middle of the frame.
		frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		frameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		frameParams.width = space * 6;
		frameParams.height = space * 6;
		
		frameIcon = new ImageView(context);
		frameIcon.setLayoutParams(frameParams);
		frameIcon.setImageResource(R.drawable.icon_frame);
		frameIcon.setColorFilter(AppSettings.getThemeColor());
		
		LayoutParams iconParams = 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		iconParams.width = space * 4;
		iconParams.height = space * 4;
		
		iconView = new ImageView(context);
		iconView.setLayoutParams(iconParams);
		// The frame is added before the icon so it draws underneath it.
		iconContainer.addView(frameIcon);
		iconContainer.addView(iconView);
		
		LinearLayout.LayoutParams textlp = 
				new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, 
										LinearLayout.LayoutParams.WRAP_CONTENT);
		
		textlp.setMargins(space * 3, 0, 0, 0);
		textlp.gravity = Gravity.CENTER_VERTICAL;

		labelView = new TextView(context);
		// Uses a fixed size of 26 rather than the configured font size, and the label is limited
		// to one line.
		labelView.setTextSize(26);
		labelView.setTextColor(AppSettings.getFontColor());
		labelView.setLayoutParams(textlp);
		labelView.setMaxLines(1);
		
		layout.addView(iconContainer);
		layout.addView(labelView);
		addView(layout);
		
		setOnTouchListener(new OnTouchListener() { 
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	
	        	updateBackground(event);
	        	ViewAnimations.tiltOnTouch(MenuItemView.this, event);
	            
	            // Returning false leaves the event unconsumed, so the click listener set by the
	            // menu still fires.
	            return false;
	        }
	    });
	}

	/**
	 * Only DOWN, UP and CANCEL change the colour; MOVE and other actions leave it as it is. On
	 * press the background becomes the font colour at alpha 20 out of 255, and on release or
	 * cancel it becomes fully transparent.
	 */
	private void updateBackground(MotionEvent event) {
		
		int backColor;
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			backColor = ColorUtils.withAlpha(20, AppSettings.getFontColor());
		else if(event.getAction() == MotionEvent.ACTION_UP || 
				event.getAction() == MotionEvent.ACTION_CANCEL)
			backColor = Color.argb(0,  0, 0, 0);
		else 
			return;
		
		setBackgroundColor(backColor);
	}

	@Override
	public void refreshColors() {
		
		// Only the frame and the label are recoloured; the icon image keeps its own colours.
		frameIcon.setColorFilter(AppSettings.getThemeColor());
		labelView.setTextColor(AppSettings.getFontColor());
	}

	@Override
	public void setIcon(int resId) {
		
		iconView.setImageResource(resId);
	}
	
	@Override
	public void setText(String text) {
		
		labelView.setText(text);
	}
}
