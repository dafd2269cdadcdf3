/*
 * Builds the dialog card once in the constructor and adds it to the Popup container; the setters
 * afterwards only change texts and visibility. Cancel, OK, the Popup back key and dismiss() all
 * end in close, which removes the overlay through Popup.dismiss and then tells the ResultListener.
 * Because close returns early once the container has no parent, each showing reports at most one
 * result. The ResultListener set here is separate from Popup's ToggleListener; both are told when
 * the dialog closes, the ToggleListener first.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.DisplayUtils;

/**
 * Popup with a centred card in the theme colour: title, message, a body that callers may fill
 * (getBody) and Cancel/OK buttons. Closing it in any way reports a ButtonResult: OK only
 * from the OK button, CANCEL otherwise (Cancel button, back key, dismiss()).
 */
public class ConfirmDialog extends Popup {
    public enum ButtonResult {
        OK, CANCEL
    }

    public interface ResultListener {
        void onResult(ConfirmDialog dialog, ButtonResult result);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout body;
    private final TextView okButton;
    private final TextView cancelButton;
    private ResultListener resultListener;

    public ConfirmDialog(Context context) {
        super(context);
        int padding = DisplayUtils.dpToPx(context, 10);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(AppSettings.getThemeColor());
        shape.setCornerRadius(padding / 2f);

        // Full width minus a 2-unit margin on each side, centred both ways in the overlay.
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cardParams.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(shape);
        // No bottom padding, because the buttons carry their own vertical padding.
        card.setPadding(padding, padding, padding, 0);
        card.setLayoutParams(cardParams);
        card.setElevation(padding);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by the title and the message, so any later change to
        // it affects both views.
        textParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setLayoutParams(textParams);
        titleView.setVisibility(View.GONE);
        card.addView(titleView);

        // A long message scrolls inside half the screen height, so the buttons stay on screen.
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(18);
        messageView.setLayoutParams(textParams);
        messageView.setMaxHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        messageView.setMovementMethod(new ScrollingMovementMethod());
        messageView.setVisibility(View.GONE);
        card.addView(messageView);

        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        card.addView(body);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // With the row aligned to the end, Cancel is added before OK and therefore sits to its
        // left.
        buttonRow.setGravity(Gravity.END);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        card.addView(buttonRow);

        cancelButton = createButton(context, context.getString(android.R.string.cancel), ButtonResult.CANCEL);
        buttonRow.addView(cancelButton);
        okButton = createButton(context, context.getString(android.R.string.ok), ButtonResult.OK);
        buttonRow.addView(okButton);

        getContainer().addView(card);
    }

    /**
     * Vertical padding is 3/2 of the unit with integer division: 30 px becomes 45, and 25 px
     * becomes 37.
     */
    private TextView createButton(Context context, String text, final ButtonResult result) {
        int padding = DisplayUtils.dpToPx(context, 10);
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        // Padding, not margins, makes the whole padded area react to taps.
        button.setPadding(padding * 2, padding * 3 / 2, padding * 2, padding * 3 / 2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(result);
            }
        });
        return button;
    }

    /**
     * An information dialog with only the OK button, shown over the view (see Popup.showOver).
     */
    public static void show(View view, String title, String message) {
        ConfirmDialog dialog = new ConfirmDialog(view.getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Only OK is offered; the back key can still close the dialog, which reports CANCEL.
        dialog.setCancelVisible(false);
        dialog.showOver(view);
    }

    /**
     * When the overlay is no longer shown, this returns without reporting, so a second tap or a
     * later dismiss() cannot deliver a second result.
     */
    private void close(ButtonResult result) {
        if (getContainer().getParent() == null) {
            return;
        }
        // The overlay is removed before the listener runs, so the listener sees the dialog already
        // closed and could show it again.
        super.dismiss();
        if (resultListener != null) {
            resultListener.onResult(this, result);
        }
    }

    /**
     * Popup's back-key handler, its close button and hide() all call dismiss(), so each of them
     * reaches this override and reports CANCEL.
     */
    @Override
    public void dismiss() {
        close(ButtonResult.CANCEL);
    }

    /**
     * Body between the message and the buttons; empty until a caller adds views.
     */
    public LinearLayout getBody() {
        return body;
    }

    /**
     * An empty or null title hides the title line; the same for the message.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * With false, the back key is still consumed by the Popup but leaves the dialog open.
     */
    public void setDismissOnBack(boolean dismissOnBack) {
        setKeyListenerEnabled(dismissOnBack);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This overloads Popup.setListener(ToggleListener) and does not replace it; the two listeners
     * are kept apart.
     */
    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }
}
