/*
 * Combines a centred LetterRow with a 44 dp delete button at the right edge, and relays every
 * change to an optional listener. Typing a letter reports a change of 1. The delete button reports
 * -1 after a backspace. Replacing the whole letter set reports 0. Each report also carries the
 * row's current user text.
 */
package app.puzzle.letters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.DisplayUtils;

/**
 * An input view that displays and manages a letter-by-letter editable string.
 *
 * <p>This widget combines a {@link LetterRow} (filled from {@link LetterState}
 * entries) with a delete button. It allows users to type letters, remove them
 * using the delete button, and receive updates about the current composed word
 * through a {@link OnTextChangedListener} callback.</p>
 */
public class LetterInput extends RelativeLayout {
    private final LetterRow letterView;
    private final IconButton deleteButton;

    private OnTextChangedListener listener;

    public LetterInput(Context context) {
        super(context);

        // Main row
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(CENTER_VERTICAL);
        letterView = new LetterRow(context);
        letterView.setLayoutParams(params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        deleteButton = new IconButton(context);
        deleteButton.setSymbol(Icon.Remove);
        deleteButton.setForeground(AppSettings.getFontColor());
        deleteButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        deleteButton.setPressedForeground(AppSettings.getFontColor());
        deleteButton.setLayoutParams(params);
        deleteButton.setSize(DisplayUtils.dpToPx(context, 44));
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change length is -1 on every delete tap. The text is read after backspace,
                // so the listener gets the shortened text.
                letterView.backspace();
                notifyTextChanged(letterView.getUserText(), -1);
            }
        });
        addView(letterView);
        addView(deleteButton);
    }

    /**
     * The listener is optional; changes made before one is set are not replayed.
     */
    private void notifyTextChanged(String text, int changeLength) {
        if (listener != null)
            listener.onTextChanged(text, changeLength);
    }

    public void addLetter(char value) {
        letterView.typeLetter(value);
        notifyTextChanged(letterView.getUserText(), 1);
    }

    public String getUserText() {
        return letterView.getUserText();
    }

    public void setDeleteButtonVisibility(int value) {
        deleteButton.setVisibility(value);
    }

    /**
     * Only RTL is handled here: the delete button moves to the left edge and is mirrored with a
     * 180 degree Y rotation. Other values leave it where it is, and the row receives the direction
     * either way.
     */
    public void setDirection(int value) {
        if (value == View.LAYOUT_DIRECTION_RTL) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_LEFT);
            params.addRule(CENTER_VERTICAL);
            deleteButton.setLayoutParams(params);
            deleteButton.setRotationY(180);
        }

        letterView.setDirection(value);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        letterView.setEnabled(value);
        // INVISIBLE rather than GONE keeps the button's space in the layout while the input is
        // disabled.
        deleteButton.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reports 0 because the letters are replaced, not typed or deleted.
     */
    public void setLetters(LetterState[] letters) {
        letterView.setLetters(letters);
        notifyTextChanged(letterView.getUserText(), 0);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTextChangedListener {
        void onTextChanged(String word, int changeLength);
    }
}
