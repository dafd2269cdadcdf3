/*
 * A theme-colored header bar with a 45dp back button on the left, a central content area and a
 * square spacer on the right. A back click runs the optional listener and then finishes the
 * activity. The content area's side margins equal the button width, so content stays centered
 * between the button and the spacer; BaseAdScreen exposes both areas to subclasses.
 */
package app.ads.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.DisplayUtils;

class ToolbarView extends RelativeLayout {
	private final RelativeLayout contentLayout;
	private final RelativeLayout rightSpacer;
	private final Activity activity;
	private View.OnClickListener backListener;

	public ToolbarView(Activity activity) {
		super(activity.getApplicationContext());

		this.activity = activity;
		Context context = activity.getApplicationContext();
		int spaceSize = DisplayUtils.dpToPx(context, 5);

		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundColor(AppSettings.getThemeColor());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The back button is a 45dp square, and its width sizes the content margins and the right
		// spacer.
		lp.width = lp.height = DisplayUtils.dpToPx(context, 45);

		IconButton back = new IconButton(context);
		back.setSymbol(Icon.LeftArrowM);
		back.setForeground(Color.argb(255, 255, 255, 255));
		back.setBackground(Color.argb(0, 0, 0, 0));
		back.setPressedForeground(Color.argb(255, 255, 255, 255));
		// Only the pressed state gets a faint translucent background; the normal background is
		// fully transparent.
		back.setPressedBackground(Color.argb(51, 251, 251, 251));
		back.setLayoutParams(lp);
		addView(back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // The listener runs before finish(), so BaseAdScreen can hide the keyboard while
                // the activity still exists.
                if (backListener != null) backListener.onClick(v);
				activity.finish();
			}
		});

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Left and right margins of 45dp clear the button and the spacer; the 10dp top and bottom
		// margins, together with the content, set the bar's height.
		lp.setMargins(back.getLayoutParams().width, spaceSize * 2, back.getLayoutParams().width, spaceSize * 2);

		contentLayout = new RelativeLayout(context);
		contentLayout.setLayoutParams(lp);
		addView(contentLayout);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The explicit width overrides MATCH_PARENT, making the spacer a square as wide as the
		// back button.
		lp.width = lp.height = back.getLayoutParams().width;

		rightSpacer = new RelativeLayout(context);
		rightSpacer.setLayoutParams(lp);
		addView(rightSpacer);
	}

	public RelativeLayout getContentLayout() {
		return contentLayout;
	}

	public RelativeLayout getRightSpacer() {
		return rightSpacer;
	}

	/**
	 * Holds a single listener; setting another replaces it, and null leaves only finish() on back.
	 */
	void setBackListener(OnClickListener listener) {
		backListener = listener;
	}
}
