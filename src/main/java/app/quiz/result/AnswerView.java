/*
 * A single selectable answer row, shown as a rounded card that holds a circle symbol and a
 * one-line label. It implements Checkable. Every change to the checked flag goes through
 * applyChecked, which swaps the circle glyph and reports to the listener with a fromUser flag.
 * That flag is true only on the tap path. A tap on an unchecked row checks it. A tap on a row that
 * is already checked raises onAnswerClicked instead, and a tap never unchecks. setState recolours
 * and resizes the row to show a result, and setValue resets it to Empty. While the row is pressed
 * it drops its elevation and shrinks slightly.
 */
package app.quiz.result;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

class AnswerView extends LinearLayout implements Checkable
{
    /**
     * onAnswerClicked fires only for a tap on a row that is already checked. onCheckedChanged
     * fires on every checked change, and fromUser is true only when the change comes from a tap.
     */
    public interface AnswerListener
    {
        void onAnswerClicked(AnswerView answer);

        void onCheckedChanged(AnswerView checkBox, boolean isChecked, boolean fromUser);
    }

    private final TextView symbolView;
    private final TextView labelView;
    /**
     * Changed only by a tap, setChecked or toggle, and each of these then calls applyChecked.
     */
    private boolean checked = false;
    private AnswerListener listener;
    private AnswerState state = AnswerState.Empty;
    private String value;

    public AnswerView(Context context)
    {
        super(context);

        // pm (5dp) is the corner radius, the resting elevation and the right margin, and twice it
        // is the left margin. pm2 (3dp) is the pressed elevation and the top and bottom margins.
        int pm = DisplayUtils.dpToPx(context, 5.0f);
        int pm2 = DisplayUtils.dpToPx(context, 3.0f);

        // container
        {
            GradientDrawable gradientBackground = new GradientDrawable();
            gradientBackground.setColor(ColorUtils.shiftBrightness(AppSettings.getBackColor(), 0.1f));
            gradientBackground.setCornerRadius(pm);
            setBackground(gradientBackground);

            // KITKAT_WATCH is API 20, so this branch runs only from API 21, where View elevation
            // exists.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
            {
                setClipToPadding(false);
                setElevation(pm);
            }

            setOrientation(LinearLayout.HORIZONTAL);
            setClickable(true);
        }

        // The symbol and the label share this one params object, so they get the same margins and
        // vertical centring.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
                (
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams.setMargins(2 * pm, pm2, pm, pm2);

        symbolView = new TextView(context);
        {
            symbolView.setText(Icon.CircleEmpty.glyph);
            // The symbol is drawn 10 units above the base font size and the label 4 units above
            // it. setState(Empty) restores the label's +4.
            symbolView.setTextSize(AppSettings.getFontSize() + 10);
            symbolView.setTextColor(AppSettings.getFontColor());
            symbolView.setTypeface(IconButton.getIconTypeface(context));
            symbolView.setLayoutParams(linearLayoutParams);
        }

        labelView = new TextView(context);
        {
            labelView.setTextSize(AppSettings.getFontSize() + 4);
            labelView.setTextColor(AppSettings.getFontColor());
            labelView.setLayoutParams(linearLayoutParams);
            labelView.setIncludeFontPadding(false);
            labelView.setSingleLine(true);
        }

        addView(symbolView);
        addView(labelView);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The first tap checks the row and reports fromUser = true. Once the row is
                // checked, each further tap goes to onAnswerClicked, which QuizView uses to
                // verify.
                if (!checked)
                {
                    checked = true;
                    applyChecked(true);
                }
                else if (listener != null)
                {
                    listener.onAnswerClicked(AnswerView.this);
                }
            }
        });

        // Runs for touches only when the view is enabled.
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // On DOWN or MOVE the card sinks to pm2, and on UP or CANCEL it returns to pm,
                // which gives press feedback.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
                        setElevation(pm2);

                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        setElevation(pm);
                }
                ViewAnimations.scaleOnTouch(AnswerView.this, event, 0.97f, 0.97f);

                // Returning false leaves the event unconsumed, so the click listener above still
                // receives the tap.
                return false;
            }
        });
    }

    /**
     * Callers must update checked before calling this, because the glyph and the listener both
     * read the new value.
     */
    private void applyChecked(boolean fromUser)
    {
        symbolView.setText(checked ? Icon.Circle.glyph : Icon.CircleEmpty.glyph);
        if (listener != null)
            listener.onCheckedChanged(this, checked, fromUser);
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Resetting to Empty clears the colours and size left over from a previous question. The
     * checked flag is left as it is.
     */
    public void setValue(String value)
    {
        this.value = value;
        labelView.setText(value);
        setState(AnswerState.Empty);
    }

    public void setListener(AnswerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Right and Wrong change only the colours and the label size, so the current glyph stays.
     * Empty also resets the glyph to the empty circle, even when the row is checked.
     */
    public void setState(AnswerState state)
    {
        this.state = state;
        switch (state)
        {
            case Empty:
                symbolView.setText(Icon.CircleEmpty.glyph);
                symbolView.setTextColor(AppSettings.getFontColor());
                labelView.setTextColor(AppSettings.getFontColor());
                labelView.setTextSize(AppSettings.getFontSize() + 4);
                break;
            case Right:
                // The correct answer grows to +7 and a wrong pick shrinks to +2, compared with +4
                // normally.
                labelView.setTextSize(AppSettings.getFontSize() + 7);
                symbolView.setTextColor(QuizView.CORRECT_COLOR);
                labelView.setTextColor(QuizView.CORRECT_COLOR);
                break;
            case Wrong:
                labelView.setTextSize(AppSettings.getFontSize() + 2);
                symbolView.setTextColor(QuizView.WRONG_COLOR);
                labelView.setTextColor(QuizView.WRONG_COLOR);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void setChecked(boolean checked)
    {
        // Notifies only on a real change, and with fromUser = false. QuizView therefore neither
        // stores an answer nor unchecks the other rows for a programmatic change.
        if (this.checked != checked)
        {
            this.checked = checked;
            applyChecked(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Both parts are dimmed to 0.7 alpha when the row is disabled. A disabled view gets no
        // clicks from the framework, so a locked question's answers cannot be changed.
        super.setEnabled(enabled);
        labelView.setAlpha(enabled ? 1 : 0.7f);
        symbolView.setAlpha(!enabled ? 0.7f : 1);
    }

    @Override
    public void toggle()
    {
        // Always flips the flag and notifies, with fromUser = false.
        checked = !checked;
        applyChecked(false);
    }
}
