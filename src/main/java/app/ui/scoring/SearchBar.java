/*
 * A search field with a clear button, held in its own RelativeLayout that show attaches to a
 * parent and hide removes again. Each text change sends the full query to the QueryListener and
 * shows the clear button only while there is text. Each show or hide that changes state reports
 * the new showing flag to the ToggleListener. The back key hides the bar while it is showing
 * unless setBackDismissible(false) was called.
 */
package app.ui.scoring;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.icon.Icon;
import app.icon.IconButton;
import app.picker.PopupHost;
import app.picker.ToggleListener;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.Strings;

import java.lang.reflect.Field;

public class SearchBar implements PopupHost {
    /**
     * inter
     */
    public interface QueryListener {
        /**
         * Receives the whole current text, not just the changed range.
         */
        void onQueryChanged(SearchBar searchPanel, String text);
    }

    /**
     * var
     */
    private final Context context;
    private final RelativeLayout container;
    private final EditText input;

    private final IconButton clearButton;

    private QueryListener callback;
    private ToggleListener listener;
    private boolean showing = false;
    private boolean backDismissible = true;

    public SearchBar(Context context) {
        this.context = context;

        // Used both as the input's right margin and as the clear button's size, so typed text does
        // not run under the button.
        int margin = DisplayUtils.dpToPx(context, 36);
        int radius = DisplayUtils.dpToPx(context, 5);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.argb(255, 251, 251, 251));
        gd.setCornerRadius(radius);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        container = new RelativeLayout(context);
        container.setBackground(gd);
        container.setLayoutParams(rl);

        rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl.setMargins(DisplayUtils.dpToPx(context, 10), 0, margin, 0);

        input = new EditText(context);
        input.setHint(Strings.get(context, "searchHint"));
        input.setHintTextColor(Color.argb(120, 10, 10, 10));
        input.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setTextColor(Color.argb(255, 10, 10, 10));
        input.setBackgroundColor(Color.argb(0, 0, 0, 0));
        input.setHighlightColor(ColorUtils.withAlpha(150, AppSettings.getThemeColor()));
        input.setLayoutParams(rl);
        input.setSingleLine(true);
        input.setTextSize(AppSettings.getFontSize());

        // Clear the cursor drawable so the cursor is drawn in the text color
        try {
            // Any exception from this reflective access is caught below and dropped, which leaves
            // the default cursor in place.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(input, 0);
        } catch (Exception ignored) {
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    // Reads the whole text, so the listener always gets the complete query,
                    // including "" after clearing.
                    callback.onQueryChanged(SearchBar.this, input.getText().toString());
                }

                clearButton.setVisibility(input.getText().length() == 0 ? RelativeLayout.INVISIBLE : RelativeLayout.VISIBLE);
            }
        });

        rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);

        clearButton = new IconButton(context);
        clearButton.setSymbol(Icon.Cancel1);
        clearButton.setSize(margin);
        clearButton.setForeground(Color.argb(255, 10, 10, 10));
        clearButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        clearButton.setLayoutParams(rl);
        clearButton.setVisibility(RelativeLayout.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher, so the query listener receives "" and
                // the button hides itself.
                input.setText("");
            }
        });

        container.addView(input);
        container.addView(clearButton);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onToggle(this, showing);
        }
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public EditText getInput() {
        return input;
    }

    public String getText() {
        // Returns "" rather than null when the editable is null.
        return input.getText() == null ? "" : input.getText().toString();
    }

    public void hide() {
        // When the bar is already detached, nothing happens and no toggle is reported.
        if (container.getParent() == null) return;

        // Clearing before removal sends "" to the query listener and hides the clear button, so
        // the next show starts empty.
        input.setText("");

        container.setVisibility(View.GONE);

        ((RelativeLayout) container.getParent()).removeView(container);

        showing = false;

        notifyListener();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setBackDismissible(boolean backDismissible) {
        this.backDismissible = backDismissible;
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public void setCallback(QueryListener callback) {
        this.callback = callback;
    }

    public void show(RelativeLayout parent) {
        // When the bar is already attached, it is not added again and no toggle is reported.
        if (container.getParent() != null) return;

        parent.addView(container);

        container.setVisibility(View.VISIBLE);

        showing = true;

        input.requestFocus(View.FOCUS_DOWN);
        // This listener is replaced on every show. The first back event while showing hides the
        // bar and is consumed; after that, showing is false and back events pass through
        // unconsumed.
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && showing && backDismissible) {
                    hide();

                    return true;
                }
                return false;
            }
        });

        // Reported only after the container is attached and focused, so the toggle listener sees
        // the bar already on screen.
        notifyListener();
    }
}
