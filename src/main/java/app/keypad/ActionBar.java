/*
 * Builds the bottom action bar: a RelativeLayout holding an ActionPanel row of ActionButtons with
 * a trailing expand button, and above that row a MenuPanel of compact MenuItems that starts at
 * zero height. Both kinds of entry share one click listener, which passes the entry and its tag
 * string to the ItemListener and then collapses the bar. Expanding stretches the bar to its
 * parent's measured height and tells both panels. Collapsing returns it to the height of the
 * current mode. The static sizes are set in the constructor before either panel is created, and
 * ActionPanel and ActionButton read them from there.
 */
package app.keypad;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.icon.Icon;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

/**
 * ActionBar is a UI component that displays a horizontal or collapsible bar
 * containing icon buttons or menu items. It supports expansion and collapse
 * behavior and notifies listeners when height changes.
 *
 * <p>This component is designed to work with {@link MenuEntry} and {@link MenuItem}
 * views and supports dynamic width adjustments based on the number of visible columns.
 */
public class ActionBar {
    private final Context context;
    private final ActionPanel itemPanel;
    private final MenuPanel compactPanel;
    private final RelativeLayout barLayout;
    /**
     * Slightly darker than the app background (brightness shifted by -0.03), and used by both the
     * item panel and the compact panel.
     */
    private final int backgroundColor = ColorUtils.shiftBrightness(AppSettings.getBackColor(), -0.03f);
    private final int foreground = AppSettings.getFontColor();
    /**
     * Pressed state uses the foreground inverted at alpha 180 for text, and the foreground itself
     * at alpha 140 as the highlight behind it.
     */
    private final int pressedForeground = ColorUtils.invertWithAlpha(180, foreground);
    private final int pressedBackground = ColorUtils.withAlpha(140, foreground);
    private ItemListener listener;
    private ValueListener heightListener;
    private int screenWidth;
    /**
     * A value of 0 selects the full barHeight; any other value selects collapsedHeight.
     */
    private int heightMode;
    private boolean expanded = false;
    /**
     * Item columns before the expand button; the button width divides the screen into columns + 1
     * equal slots.
     */
    private int columns = 4;

    /**
     * One listener serves both ActionButtons and MenuItems, so every entry added must implement
     * MenuEntry for the cast to succeed.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClicked((MenuEntry) v);
        }
    };

    /**
     * These are static and overwritten by each constructor call, so every ActionBar, ActionPanel
     * and ActionButton reads the pixel values of the most recently built bar. Until a bar is built
     * they hold the raw numbers shown.
     */
    static int buttonHeight = 72;
    static int barHeight = 42;
    static int collapsedHeight = 24;
    static int buttonWidth = 52;

    public ActionBar(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        buttonHeight = DisplayUtils.dpToPx(context, 72);
        barHeight = DisplayUtils.dpToPx(context, 42);
        collapsedHeight = DisplayUtils.dpToPx(context, 24);
        // Example: a 1080 px wide screen with 4 columns gives 1080 / 5 = 216 px per button, and
        // ActionPanel reserves the fifth slot for its expand button.
        buttonWidth = screenWidth / (columns + 1);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.height = barHeight;
        barLayout = new RelativeLayout(context);
        barLayout.setLayoutParams(params);
        // Being clickable makes the bar consume ACTION_DOWN, so it also receives the later
        // ACTION_UP. The touch listener returns false so that normal handling still runs.
        barLayout.setClickable(true);
        barLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch released on the bar itself, outside its clickable children, closes the
                // expanded bar.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (expanded) {
                        setExpanded(false);
                    }
                }

                return false;
            }
        });

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.height = barHeight;
        itemPanel = new ActionPanel(context);
        itemPanel.setContainerLayoutParams(params);
        // The id has to exist before the compact panel's ABOVE rule below reads getContainerId;
        // without it that rule has no anchor.
        itemPanel.setId(View.generateViewId());
        itemPanel.setBackground(backgroundColor);
        itemPanel.setListener(new ActionPanel.OnActionListener() {
            @Override
            public void onExpandClick() {
                setExpanded(!expanded);
            }
        });
        itemPanel.attachTo(barLayout);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, itemPanel.getContainerId());
        // Zero height keeps the compact panel hidden until the bar expands.
        params.height = 0;
        compactPanel = new MenuPanel(context);
        compactPanel.setPanelLayoutParams(params);
        compactPanel.setBaseColor(backgroundColor);
        compactPanel.attachTo(barLayout);
    }

    /**
     * Width comes from the static buttonWidth at creation time; later width changes reach existing
     * buttons only through ActionPanel.resize. The key becomes the view tag, which findItem and
     * the click handler read back, so it must not be null.
     */
    private ActionButton createButton(Icon symbol, String title, String key) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = buttonHeight;
        params.width = buttonWidth;
        params.setMargins(0, 0, 0, 0);

        ActionButton button = new ActionButton(context);
        button.setTag(key);
        button.setForeground(foreground);
        button.setPressedBackground(pressedBackground);
        button.setPressedForeground(pressedForeground);
        button.setDisabledForeground(ColorUtils.withAlpha(110, foreground));
        button.setSymbol(symbol);
        button.setText(title);
        button.setLayoutParams(params);
        button.setOnClickListener(clickListener);
        return button;
    }


    /**
     * Compact items get no fixed size; they fill the panel width with 7 px above and below.
     */
    private MenuItem createCompactButton(Icon symbol, String title, String key) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 7, 0, 7);
        MenuItem button = new MenuItem(context);
        button.setTag(key);
        button.setForeground(foreground);
        button.setPressedBackground(pressedBackground);
        button.setPressedForeground(pressedForeground);
        button.setDisabledForeground(ColorUtils.withAlpha(110, foreground));
        button.setSymbol(symbol);
        button.setText(title);
        button.setLayoutParams(params);
        button.setOnClickListener(clickListener);
        return button;
    }

    /**
     * The tag is passed on as a string. The bar collapses after a selection only when a listener
     * is set.
     */
    private void onItemClicked(MenuEntry button) {
        if (button == null) {
            return;
        }

        if (listener != null) {
            listener.onItemSelected(button, button.getTag().toString());
            setExpanded(false);
        }
    }

    private void notifyHeightChanged(int value) {
        if (heightListener != null) {
            heightListener.onValueChanged(value);
        }
    }

    /**
     * Does nothing when the state is unchanged. Expanding reads the parent's measured height, so
     * the bar must be attached with attachTo and laid out first.
     */
    private void setExpanded(boolean value) {
        if (expanded == value) {
            return;
        }

        expanded = value;
        barLayout.getLayoutParams().height = expanded ? ((ViewGroup) barLayout.getParent()).getMeasuredHeight() : (heightMode == 0 ? barHeight : collapsedHeight);
        barLayout.setLayoutParams(barLayout.getLayoutParams());
        itemPanel.setExpandedState(expanded);
        compactPanel.setExpanded(expanded);
    }

    /**
     * Adds a primary item button with the specified symbol, title, and tag.
     *
     * @param symbol The icon to display
     * @param title  The label to display
     * @param key    A unique tag identifier
     */
    public void addButton(Icon symbol, String title, String key) {
        itemPanel.addItem(createButton(symbol, title, key));
    }

    /**
     * Adds a compact menu item to the collapsible panel.
     *
     * @param symbol The icon to display
     * @param title  The label to display
     * @param key    A unique tag identifier
     */
    public void addCompactButton(Icon symbol, String title, String key) {
        compactPanel.addItem(createCompactButton(symbol, title, key));
    }

    /**
     * Recalculates and updates the width of all item buttons when the screen
     * width has changed.
     */
    public void updateWidth() {
        // Compares against the width cached at construction or at the last change, so repeated
        // calls without a rotation or resize do nothing.
        if (screenWidth != context.getResources().getDisplayMetrics().widthPixels) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            buttonWidth = context.getResources().getDisplayMetrics().widthPixels / (columns + 1);
            // resize reapplies buttonWidth to the expand button, to the row's right margin and to
            // every item in the row.
            itemPanel.resize();
        }
    }

    /**
     * Only the item row is cleared; compact items stay.
     */
    public void clearItems() {
        itemPanel.clearItems();
    }

    public int getCurrentHeight() {
        // Only INVISIBLE yields 0. Any other visibility returns the height for the current mode,
        // even while the bar is expanded.
        return barLayout.getVisibility() == View.INVISIBLE ? 0 : (heightMode == 0 ? barHeight : collapsedHeight);
    }

    public MenuEntry findItem(String tag) {
        MenuEntry result = itemPanel.findItem(tag);
        // The item row is searched first, so a tag present in both panels resolves to the row
        // button.
        return result != null ? result : compactPanel.findItemByTag(tag);
    }

    public void attachTo(ViewGroup parent) {
        if (barLayout.getParent() == null) {
            parent.addView(barLayout);
        }
    }

    /**
     * Applies the mode height to both the bar and the item panel, then reports it. Calls that
     * repeat the current mode report nothing.
     */
    public void setHeightMode(int value) {
        if (heightMode != value) {
            heightMode = value;
            itemPanel.setHeightMode(heightMode);
            barLayout.getLayoutParams().height = value == 0 ? barHeight : collapsedHeight;
            barLayout.setLayoutParams(barLayout.getLayoutParams());
            notifyHeightChanged(barLayout.getLayoutParams().height);
        }
    }

    public void setEnabledState(boolean status) {
        // A disabled bar is drawn at 60% opacity, and every entry in both panels is disabled.
        barLayout.setAlpha(status ? 1f : 0.6f);
        itemPanel.setEnabledState(status);
        compactPanel.setItemsEnabled(status);
    }

    public void setColumnCount(int value) {
        if (this.columns != value) {
            this.columns = value;
            // Uses the current display width but leaves screenWidth unchanged, so updateWidth
            // still compares against its earlier cached value.
            buttonWidth = context.getResources().getDisplayMetrics().widthPixels / (this.columns + 1);
            itemPanel.resize();
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setHeightListener(ValueListener value) {
        this.heightListener = value;
    }

    public void setVisibility(int value) {
        barLayout.setVisibility(value);
        // Any value other than VISIBLE, including INVISIBLE and GONE, reports height 0.
        notifyHeightChanged(value == View.VISIBLE ? (heightMode == 0 ? barHeight : collapsedHeight) : 0);
    }
}
