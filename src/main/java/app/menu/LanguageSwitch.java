/*
 * Shows a language pair as two bold white names on either side of an arrow glyph, and a tap
 * anywhere swaps them. The two Language fields and their text views are always updated together,
 * and setLanguages and swapLanguages then report the new pair to the DirectionListener.
 * setLanguages must run before swapLanguages, swapIfNotFrom or a click, because those read the
 * current pair.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.icon.Icon;
import app.icon.IconButton;
import app.language.Language;
import app.util.DisplayUtils;

public class LanguageSwitch extends LinearLayout {
    /**
     * inter
     */
    public interface DirectionListener {
        /**
         * Called after every setLanguages and every swap, so a listener registered before the
         * first setLanguages also receives the initial direction.
         */
        void onDirectionChanged(Language fromLanguage, Language toLanguage);
    }

    /**
     * var
     */
    private final TextView fromView;
    private final TextView toView;

    private Language fromLanguage;
    private Language toLanguage;

    private DirectionListener directionListener;

    public LanguageSwitch(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        // Each name has weight 1 of 2 and zero width, so the two split the space left after the
        // arrow equally; right and left gravity keep each name against the arrow.
        setWeightSum(2);

        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.weight = 1;
        ll.width = 0;

        fromView = new TextView(context);
        fromView.setTextSize(21);
        fromView.setTextColor(Color.argb(255, 255, 255, 255));
        fromView.setTypeface(null, Typeface.BOLD);
        fromView.setLayoutParams(ll);
        fromView.setGravity(Gravity.RIGHT);
        fromView.setMaxLines(1);

        toView = new TextView(context);
        toView.setTextSize(21);
        toView.setTextColor(Color.argb(255, 255, 255, 255));
        toView.setTypeface(null, Typeface.BOLD);
        toView.setLayoutParams(ll);
        toView.setGravity(Gravity.LEFT);
        toView.setMaxLines(1);

        ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(DisplayUtils.dpToPx(context, 10), 0, DisplayUtils.dpToPx(context, 10), 0);
        ll.gravity = Gravity.CENTER_VERTICAL;

        TextView arrowView = new TextView(context);
        arrowView.setTypeface(IconButton.getIconTypeface(context));
        arrowView.setText(Icon.RightArrowM.glyph);
        arrowView.setTextSize(21);
        arrowView.setIncludeFontPadding(false);
        arrowView.setGravity(Gravity.TOP);
        arrowView.setTextColor(Color.argb(255, 255, 255, 255));
        arrowView.setLayoutParams(ll);

        addView(fromView);
        addView(arrowView);
        addView(toView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                swapLanguages();
            }
        });
    }

    /**
     * 通知监听
     */
    private void notifyDirectionChanged() {
        // Without a listener, changes are shown on screen but not reported.
        if (directionListener != null) {
            directionListener.onDirectionChanged(fromLanguage, toLanguage);
        }
    }

    /**
     * set 语言
     */
    private void setFromLanguage(Language language) {
        this.fromLanguage = language;

        fromView.setText(language.getName());
    }

    private void setToLanguage(Language language) {
        this.toLanguage = language;

        toView.setText(language.getName());
    }

    /**
     * Languages must be set first; with a null language, getName fails here.
     */
    public void swapLanguages() {
        // Keeps the old source before it is overwritten so that it can become the target.
        Language l = fromLanguage;

        setFromLanguage(toLanguage);
        setToLanguage(l);

        notifyDirectionChanged();
    }

    /**
     * Swaps only when the source's code differs, so with en→de and code "de" the pair becomes
     * de→en, and with "en" it stays as it is. If neither language has the code, it still swaps.
     * fromLanguage must be non-null.
     */
    public void swapIfNotFrom(String code) {
        if (!fromLanguage.getCode().equals(code)) swapLanguages();
    }

    public void setLanguages(Language fromLanguage, Language toLanguage) {
        setFromLanguage(fromLanguage);
        setToLanguage(toLanguage);

        // Notifies even when the pair is unchanged.
        notifyDirectionChanged();
    }

    public Language getFromLanguage() {
        return fromLanguage;
    }

    public Language getToLanguage() {
        return toLanguage;
    }

    public void setDirectionChangedListener(DirectionListener directionChangedListener) {
        this.directionListener = directionChangedListener;
    }
}
