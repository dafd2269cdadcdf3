/*
 * Builds a narrow vertical strip of three icon tabs along the right edge of a RelativeLayout
 * parent and reports which tab the user picks. The tabs start disabled, and callers enable them
 * all at once or one by one. A tab click passes its index, stored as the view tag, to select.
 * select records the index, dims the other enabled tabs and then informs the selection listener,
 * while toggleVisibility separately shows or hides the strip and reports the new state.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.icon.Icon;
import app.util.DisplayUtils;

class ModeSelector extends LinearLayout {

    public interface SelectionListener {
        void onSelected(int index);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private SelectionListener selectionListener;

    private VisibilityListener visibilityListener;

    private boolean visible = false;

    private int selectedIndex = 0;

    public ModeSelector(Context context) {
        super(context);

        setOrientation(VERTICAL);

        setMinimumWidth(DisplayUtils.dpToPx(context, 30));
        // With a weight sum of 3 and each tab at height 0 and weight 1, the tabs split the strip's
        // height into equal thirds, each less its 1dp bottom margin.
        setWeightSum(3);

        RelativeLayout.LayoutParams selfParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        selfParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(selfParams);

        LinearLayout.LayoutParams tabParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        tabParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(context,1));
        tabParams.height = 0;
        tabParams.weight = 1;

        // Tab i shows symbols[i], and this order is what the index given to the selection listener
        // refers to.
        Icon[] symbols = new Icon[] {Icon.Translate, Icon.Puzzle, Icon.Lightbulb};

        for (int i = 0; i < 3; i++)
        {
            SymbolButton modeBtn = new SymbolButton(context);
            modeBtn.setLayoutParams(tabParams);
            modeBtn.setSymbol(symbols[i]);
            modeBtn.setEnabled(false);
            modeBtn.setWidth(DisplayUtils.dpToPx(context, 30));
            modeBtn.setTag(i);
            modeBtn.setAlpha(0.6f);
            modeBtn.setOnClickListener(tabClickListener);

            this.addView(modeBtn);
        }

        // Tab 0 starts at full opacity to match selectedIndex 0, though no listener is told of it.
        getChildAt(0).setAlpha(1);
    }

    private void notifySelection()
    {
        if (selectionListener != null)
            selectionListener.onSelected(selectedIndex);
    }

    private void refreshTabAlpha()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            // Disabled tabs keep whatever alpha they had, and enabling or disabling tabs does not
            // change opacity until the next select.
            if (getChildAt(i).isEnabled())
                getChildAt(i).setAlpha(selectedIndex == i ? 1 : 0.6f);
        }
    }

    /**
     * Expects the three tabs built in the constructor at child positions 0 to 2.
     */
    public void setTabsEnabled(boolean enabled) {
        getChildAt(0).setEnabled(enabled);
        getChildAt(1).setEnabled(enabled);
        getChildAt(2).setEnabled(enabled);
    }

    public void setTabsEnabledIndividually(boolean t1, boolean t2, boolean t3) {
        getChildAt(0).setEnabled(t1);
        getChildAt(1).setEnabled(t2);
        getChildAt(2).setEnabled(t3);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * The listener is notified on every call, even when index equals the current selection.
     */
    public void select(int index) {
        selectedIndex = index;
        refreshTabAlpha();
        notifySelection();
    }

    /**
     * Any state other than VISIBLE, including GONE, counts as hidden and makes the strip visible;
     * hiding uses INVISIBLE, so the strip keeps its layout space.
     */
    public void toggleVisibility() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
            visible = false;
        }
        else {
            setVisibility(View.VISIBLE);
            visible = true;
        }

        if (visibilityListener != null)
            visibilityListener.onVisibilityChanged(visible);
    }

    private final OnClickListener tabClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            select((Integer) v.getTag());
        }
    };

}
