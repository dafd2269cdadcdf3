/*
 * Card showing one phrase title, one text line per translation, and a star button in the top right
 * corner. All cards share one static touch listener and one static TranslationListener, so
 * lastTouchTime is shared and whichever listener was set last receives every word click and
 * favourite. The touch listener reports whether the touched text was the title through the view's
 * tag.
 */
package app.translation.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.icon.Icon;
import app.icon.IconButton;
import app.menu.BaseCard;
import app.util.AppSettings;
import app.util.ColorUtils;

class TranslationItemView extends BaseCard {

    static interface  TranslationListener {
        void onWordClick(String word, int clickType, boolean left);
        void onFavorite(Translation translation);
    }

    /**
     * Time of the latest ACTION_DOWN on any card's text; one value serves all cards.
     */
    private static long lastTouchTime;
    private static TranslationListener  listener;
    // A quick tap reports click type 0, a press held longer than a second reports click type 1
    private static final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v instanceof TextView) {
                TextView textView = (TextView) v;
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                }
                else if(event.getAction() == MotionEvent.ACTION_UP
                        && (System.currentTimeMillis() - lastTouchTime < 1000)
                        && (System.currentTimeMillis() - lastTouchTime > 0)) {
                    // Reached only when the gap since ACTION_DOWN is above 0 and below 1000 ms.
                    // After a long press the pushed timestamp makes the gap negative, so lifting
                    // the finger reports no tap as well.
                    if(listener != null) {
                        // Only the title carries a tag, so the flag is true for the title and
                        // false for translation lines.
                        listener.onWordClick(textView.getText().toString(), 0, v.getTag() != null);
                    }
                }
                else if(System.currentTimeMillis() - lastTouchTime > 1000) {
                    // Push the timestamp ahead so the long press is reported only once
                    lastTouchTime += 100000000;
                    // Any later event, such as a move or a late ACTION_UP, lands here once the
                    // press passes one second; a gap of exactly 1000 ms matches neither branch.
                    if(listener != null) {
                        listener.onWordClick(textView.getText().toString(), 1, v.getTag() != null);
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        }
    };
    private final Translation entry;

    public TranslationItemView(Context context, Translation entry) {
        super(context, false, 1);
        this.entry = entry;

        int margin = this.margin;

        LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);{
            titleLayout.gravity = Gravity.LEFT;
            // The right margin of nine margins equals the star's size of eight margins plus its
            // one-margin offset from the right edge.
            titleLayout.setMargins(margin * 3, margin, margin * 9, margin);
        }

        TextView title = new TextView(context);
        title.setLayoutParams(titleLayout);
        title.setTextSize(AppSettings.getFontSize() + 3f);
        title.setClickable(true);
        title.setTextColor(AppSettings.getFontColor());
        title.setTag(1);
        title.setText(entry.getTitle());
        title.setOnTouchListener(touchListener);

        container.addView(title);

        for(String item: entry.getTranslations()) {
            LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            {
                textLayout.gravity = Gravity.LEFT;
                textLayout.setMargins(margin * 6, 0, margin * 9, margin);
            }

            TextView textView = new TextView(context);
            textView.setLayoutParams(textLayout);
            textView.setTextSize(AppSettings.getFontSize() + 1f);
            textView.setClickable(true);
            textView.setTextColor(AppSettings.getFontColor());
            textView.setAlpha(0.9f);
            textView.setText(item);
            textView.setOnTouchListener(touchListener);

            container.addView(textView);
        }

        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        {
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.setMargins(0, margin, margin, 0);
        }

        IconButton iconButton = new IconButton(context);
        iconButton.setSymbol(Icon.Star);
        iconButton.setLayoutParams(rightParams);
        iconButton.setSize(margin * 8);
        iconButton.setForeground(AppSettings.getFontColor());
        iconButton.setBackground(Color.argb(0, 0,0,0));
        iconButton.setPressedForeground(ColorUtils.withAlpha(180, AppSettings.getFontColor()));
        iconButton.setPressedBackground(Color.argb(0, 0,0,0));
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star disables itself after one press; since the adapter builds a fresh card
                // on each getView, a rebuilt card shows it enabled again.
                v.setEnabled(false);
                if(listener != null) {
                    listener.onFavorite(TranslationItemView.this.entry);
                }
            }
        });

        // setElevation exists only from API 21, the first level above KITKAT_WATCH.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            iconButton.setElevation(margin * 2);
        }
        // The star goes on the card itself rather than on container, so its RelativeLayout rules
        // pin it to the top right.
        addView(iconButton);
    }

    /**
     * Replaces the single listener for every card, including cards already on screen.
     */
    static void setListener(TranslationListener listener) {
        TranslationItemView.listener = listener;
    }
}
