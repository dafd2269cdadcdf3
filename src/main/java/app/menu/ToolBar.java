/*
 * A horizontal row of round icon buttons, each tagged with a ToolAction. One shared click handler
 * reads that tag and passes the ToolBar and the action to the ItemClickListener. The constructor
 * adds four fixed buttons and addDetailButton can append an info button; each button's colors are
 * read from AppSettings only when it is created.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.icon.CircleButton;
import app.icon.Icon;
import app.util.AppSettings;
import app.util.DisplayUtils;

public class ToolBar extends LinearLayout {
    /**
     * var
     */
    private final Context context;
    private ItemClickListener listener;

    /**
     * Matched to actions by index, so the Search icon triggers Translate. The constructor loop's
     * bound of 4 must equal the length of both arrays.
     */
    private static final Icon[] icons = {Icon.Sound, Icon.Copy, Icon.Search, Icon.Share};
    private static final ToolAction[] actions = {ToolAction.Spech, ToolAction.Copy, ToolAction.Translate, ToolAction.Share};

    public ToolBar(Context context) {
        super(context);

        this.context = context;

        int margin = DisplayUtils.dpToPx(context, 4);

        int buttonSize = DisplayUtils.dpToPx(context, 38);

        setOrientation(HORIZONTAL);

        LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(margin, 0, margin, 0);

        for (int i = 0; i < 4; i++) {
            CircleButton circleButton = new CircleButton(context);
            circleButton.setSymbol(icons[i]);
            circleButton.setTag(actions[i]);
            circleButton.setLayoutParams(ll);
            circleButton.setSize(buttonSize);
            circleButton.setFontColor(AppSettings.getThemeColor());
            circleButton.setBackColor(AppSettings.getBackColor());
            circleButton.setOnClickListener(clickListener);

            addView(circleButton);
        }
    }

    /**
     * Appends after the existing buttons; every call adds one more button.
     */
    public void addDetailButton() {
        int margin = DisplayUtils.dpToPx(context, 4);

        int buttonSize = DisplayUtils.dpToPx(context, 38);

        LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(margin, 0, margin, 0);

        CircleButton detailButton = new CircleButton(context);
        detailButton.setSymbol(Icon.Info);
        detailButton.setLayoutParams(ll);
        detailButton.setSize(buttonSize);
        detailButton.setTag(ToolAction.Detail);
        detailButton.setFontColor(AppSettings.getThemeColor());
        detailButton.setBackColor(AppSettings.getBackColor());
        detailButton.setOnClickListener(clickListener);

        addView(detailButton);
    }

    public void setButtonClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * loop attaches it. Every button using it needs a ToolAction tag, because the tag is cast;
     * while no listener is set, clicks are ignored.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(ToolBar.this, (ToolAction) v.getTag());
            }
        }
    };
}
