/*
 * A rounded, elevated card whose header button toggles the visibility of one content panel below
 * it. The expanded flag starts true and drives both the header arrow and the panel's visibility.
 * setPanel replaces whatever follows the header and applies the current state, so toggling before
 * a panel is set still carries over.
 */
package app.ads.panel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.icon.CardButton;
import app.icon.Icon;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

public class CollapsibleLayout extends LinearLayout {
	private final CardButton header;
	private ViewGroup panel;
	private boolean expanded = true;

	public CollapsibleLayout(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);

		int cornerRadius = DisplayUtils.dpToPx(context, 5);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(AppSettings.getBackColor());
		gd.setCornerRadius(cornerRadius);
		setBackground(gd);
		// Elevation is applied only above KITKAT_WATCH, where setElevation exists, and is twice
		// the corner radius (10dp).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			setElevation(cornerRadius * 2);
		}

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		header = new CardButton(context);
		header.setSymbol(expanded ? Icon.DownDir : Icon.RightDir);
		// The header background is the card color shifted in brightness by −0.15, so it stands
		// apart from the panel.
		header.setBackColor(ColorUtils.shiftBrightness(AppSettings.getBackColor(), -0.15f));
		header.setFontColor(AppSettings.getFontColor());
		header.setLayoutParams(lp);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips even when no panel is set, so a panel added later starts in the
				// toggled state.
				expanded = !expanded;
				header.setSymbol(expanded ? Icon.DownDir : Icon.RightDir);
				if (panel != null) {
					panel.setVisibility(expanded ? VISIBLE : GONE);
				}
			}
		});

		addView(header);
	}

	public void setHeaderText(String text) {
		header.setText(text);
	}

	public void setPanel(ViewGroup content) {
		panel = content;

		// Every child after index 0 is removed and the header kept, so the card holds at most one
		// panel; passing null only clears it.
		while (getChildCount() > 1) {
			removeViewAt(getChildCount() - 1);
		}

		// A collapsed layout attaches the panel hidden, so a later click shows it.
		if (panel != null) {
			panel.setVisibility(expanded ? VISIBLE : GONE);
			addView(panel);
		}
	}
}
