package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.DisplayUtils;

/**
 * Overlay over a parent layout: a full-size RelativeLayout container (dim by default) that
 * subclasses fill through getContainer(). Taps on it do not reach the views below; while it is
 * shown the back key dismisses it, unless key input is switched off.
 */
public class Popup implements PopupHost {
    private final Context context;
    private final RelativeLayout container;
    private IconButton cancelButton;
    private ToggleListener listener;
    /**
     * Black at alpha 160 of 255. Any alpha below 255 makes the close button white.
     */
    private int backgroundColor = Color.argb(160, 0, 0, 0);
    private boolean keyListenerEnabled = true;

    public Popup(Context context) {
        this.context = context;

        container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(backgroundColor);
        container.setClickable(true);
        // Focus is taken on show so that the back key comes to this listener.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Other keys, and any key while the overlay is not shown, pass on to other
                // handlers.
                if (keyCode != KeyEvent.KEYCODE_BACK || container.getParent() == null) {
                    return false;
                }
                // With key input off the back key is still swallowed, so it cannot close the
                // screen below either.
                if (keyListenerEnabled && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                // Both key-down and key-up are consumed; only the key-up closes, so one press
                // closes once.
                return true;
            }
        });
    }

    /**
     * The view itself when it is a RelativeLayout, otherwise the outermost RelativeLayout holding
     * it; null when there is none.
     */
    static RelativeLayout findHost(View view) {
        if (view instanceof RelativeLayout) {
            return (RelativeLayout) view;
        }
        RelativeLayout host = null;
        // host is overwritten on each match, so the outermost RelativeLayout wins.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof RelativeLayout) {
                host = (RelativeLayout) p;
            }
        }
        return host;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    /**
     * Adds a close button to the top right corner once; it is added on top of what the container
     * holds at the time of the call.
     */
    public void ensureCancelButton() {
        if (cancelButton != null) {
            return;
        }
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        cancelButton = new IconButton(context);
        cancelButton.setSymbol(Icon.Cancel);
        cancelButton.setSize(DisplayUtils.dpToPx(context, 50));
        cancelButton.setLayoutParams(rl);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateCancelColor();
        // Views added to the container after this call are drawn over the button.
        container.addView(cancelButton);
    }

    /**
     * Over a see-through background the close button is white, over an opaque one it takes the
     * font colour.
     */
    private void updateCancelColor() {
        if (cancelButton != null) {
            cancelButton.setForeground(Color.alpha(backgroundColor) == 255 ? AppSettings.getFontColor() : Color.WHITE);
        }
    }

    public void setBackgroundColor(int color) {
        // Kept so updateCancelColor can read the alpha.
        backgroundColor = color;
        container.setBackgroundColor(color);
        updateCancelColor();
    }

    public void setKeyListenerEnabled(boolean enabled) {
        keyListenerEnabled = enabled;
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the overlay as the top child of the parent; does nothing while it is already shown.
     */
    public void show(RelativeLayout parent) {
        if (container.getParent() != null) {
            return;
        }
        // Added last, so it is drawn over the parent's other children and fills the parent through
        // its MATCH_PARENT params.
        parent.addView(container);
        container.requestFocus();
        if (listener != null) {
            // The listener runs after the container is added and focused.
            listener.onToggle(this, true);
        }
    }

    /**
     * Shows the overlay over the given view: in it when it is a RelativeLayout, otherwise in the
     * outermost RelativeLayout holding it (see findHost).
     */
    public void showOver(View view) {
        RelativeLayout host = findHost(view);
        if (host != null) {
            show(host);
        }
    }

    public void hide() {
        // Goes through dismiss(), so a subclass override such as ConfirmDialog's also runs on
        // hide.
        dismiss();
    }

    /**
     * Removes the overlay from its parent; does nothing when it is not shown.
     */
    public void dismiss() {
        if (container.getParent() == null) {
            return;
        }
        ((ViewGroup) container.getParent()).removeView(container);
        // The listener is told after removal, so the container has no parent during onToggle.
        if (listener != null) {
            listener.onToggle(this, false);
        }
    }
}
