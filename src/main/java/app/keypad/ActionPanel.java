package app.keypad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.icon.Icon;
import app.util.AppSettings;
import app.util.ColorUtils;

/**
 * ActionPanel is the internal view container used by {@link ActionBar} to
 * display its row of action buttons and a trailing expand/collapse button.
 *
 * <p>It manages:
 * <ul>
 *     <li>A horizontal layout containing the action items</li>
 *     <li>A fixed expand button located at the right edge</li>
 *     <li>Expand/collapse height transitions</li>
 *     <li>Enabled/disabled state across child items</li>
 * </ul>
 */
class ActionPanel {
    private final RelativeLayout container;
    private final LinearLayout itemRow;
    private final ActionButton expandButton;
    private OnActionListener listener;
    private boolean expanded = false;
    private int heightMode;

    ActionPanel(Context context) {
        container = new RelativeLayout(context);
        container.setClickable(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right margin reserves one button width so the item row ends just left of the expand
        // button.
        params.setMargins(0, 0, ActionBar.buttonWidth, 0);
        itemRow = new LinearLayout(context);
        itemRow.setOrientation(LinearLayout.HORIZONTAL);
        itemRow.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, 0, 0);
        params.height = ActionBar.buttonHeight;
        params.width = ActionBar.buttonWidth;
        expandButton = new ActionButton(context);
        expandButton.setSymbol(Icon.ThreePoints);
        expandButton.setForeground(AppSettings.getFontColor());
        // Pressed colors mirror those ActionBar gives its own buttons, so the expand button
        // matches them.
        expandButton.setPressedForeground(ColorUtils.invertWithAlpha(180, AppSettings.getFontColor()));
        expandButton.setPressedBackground(ColorUtils.withAlpha(140, AppSettings.getFontColor()));
        expandButton.setLayoutParams(params);

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpandClick();
                }
            }
        });

        container.addView(itemRow);
        container.addView(expandButton);
    }

    /**
     * Adds an ActionButton to the row. It will automatically be laid out
     * horizontally in the order it's added.
     */
    void addItem(ActionButton button) {
        itemRow.addView(button);
    }

    /**
     * Updates all internal layout parameters based on screen width to ensure
     * proper spacing and alignment when the number of columns or window
     * width changes.
     */
    void resize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandButton.getLayoutParams();
        params.width = ActionBar.buttonWidth;
        // Layout parameters are reassigned so the changed width triggers a new layout.
        expandButton.setLayoutParams(expandButton.getLayoutParams());

        params = (RelativeLayout.LayoutParams) itemRow.getLayoutParams();
        params.rightMargin = ActionBar.buttonWidth;
        itemRow.setLayoutParams(itemRow.getLayoutParams());

        // Only children already added are resized; buttons made later take the current static
        // width from ActionBar.
        for (int i = 0; i < itemRow.getChildCount(); i++) {
            itemRow.getChildAt(i).getLayoutParams().width = ActionBar.buttonWidth;
            itemRow.getChildAt(i).setLayoutParams(itemRow.getChildAt(i).getLayoutParams());
        }
    }

    /**
     * Returns the container ID for this panel. Useful when attaching
     * it above or below other views.
     */
    public int getContainerId() {
        return container.getId();
    }

    /**
     * Finds a child {@link ActionButton} by its tag string.
     */
    public MenuEntry findItem(String value) {
        for (int i = 0; i < itemRow.getChildCount(); i++) {
            // Every child must carry a non-null tag, or the lookup fails at the first untagged
            // child.
            if (itemRow.getChildAt(i).getTag().equals(value)) {
                return (MenuEntry) itemRow.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collapses the panel, restoring the height according to the current
     * height mode.
     */
    public void collapse() {
        // Collapse ignores the expanded flag, so it can be called to restore the height at any
        // time.
        container.getLayoutParams().height = heightMode == 0 ? ActionBar.barHeight : ActionBar.collapsedHeight;
        container.setLayoutParams(container.getLayoutParams());
        expanded = false;
    }

    /**
     * Attaches this panel to a parent ViewGroup if not already attached.
     */
    public void attachTo(ViewGroup parent) {
        if (container.getParent() == null) {
            parent.addView(container);
        }
    }

    /**
     * Removes all ActionButton items from the panel.
     */
    public void clearItems() {
        itemRow.removeAllViews();
    }

    /**
     * Sets the background color of the panel and updates the pressed
     * background of the buttons.
     */
    public void setBackground(int color) {
        container.setBackgroundColor(color);

        for (int i = 0; i < itemRow.getChildCount(); i++) {
            ((MenuEntry) itemRow.getChildAt(i)).setPressedBackground(ColorUtils.invert(color));
        }
        expandButton.setPressedBackground(ColorUtils.invert(color));
    }

    /**
     * Enables or disables all buttons in the panel.
     */
    public void setEnabledState(boolean status) {
        expandButton.setEnabled(status);

        for (int i = 0; i < itemRow.getChildCount(); i++) {
            itemRow.getChildAt(i).setEnabled(status);
        }
    }

    /**
     * Manually sets the container's view ID.
     */
    public void setId(int value) {
        container.setId(value);
    }

    /**
     * Sets the current expanded state of the panel.
     */
    public void setExpandedState(boolean value) {
        if (expanded == value) {
            return;
        }

        // With no items, expanding is ignored and the flag stays false, so a later request can try
        // again.
        if (value && itemRow.getChildCount() > 0) {
            expand();
        } else if (!value) {
            collapse();
        }
    }

    /**
     * Updates the layout parameters for the container.
     */
    public void setContainerLayoutParams(ViewGroup.LayoutParams params) {
        container.setLayoutParams(params);
    }

    /**
     * Sets the height mode for this panel.
     */
    public void setHeightMode(int value) {
        heightMode = value;
        // The layout params must be set through setContainerLayoutParams before this is called.
        container.getLayoutParams().height = value == 0 ? ActionBar.barHeight : ActionBar.collapsedHeight;
        container.setLayoutParams(container.getLayoutParams());
    }

    /**
     * Sets a listener that receives expand click events.
     */
    void setListener(OnActionListener value) {
        this.listener = value;
    }

    /**
     * Expands the panel to show all items. Has no effect if there are
     * no items present.
     */
    public void expand() {
        if (itemRow.getChildCount() == 0)
            return;

        // The expanded height fits one full-height button row.
        container.getLayoutParams().height = ActionBar.buttonHeight;
        container.setLayoutParams(container.getLayoutParams());
        expanded = true;
    }

    /**
     * Listener interface for receiving actions triggered inside this panel.
     */
    public interface OnActionListener {
        void onExpandClick();
    }
}
