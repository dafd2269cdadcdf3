/*
 * Builds a scrolling page of collapsible sections whose rows write straight to AppSettings when
 * they change, so there is no separate save step. The helpers create a section panel or a row, add
 * it to the given panel and return it, and the constructor then attaches the listener. Each row
 * reads its starting value from AppSettings when it is built. Cycling buttons read the stored
 * value, advance it, save it and redraw their own label.
 */
package app.colorpick;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ads.panel.BaseAdScreen;
import app.ads.panel.CollapsibleLayout;
import app.icon.CardButton;
import app.icon.SymbolCheckBox;
import app.menu.MainMenuView;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;
import app.widget2.NumberPicker;

/**
 * The settings (menu 23): a row for each setting that the app reads back. Most take effect on
 * the screens opened next; the main page follows them when it starts again.
 */
public class SettingsScreen extends BaseAdScreen {

    /**
     * A 5 dp spacing unit in pixels, set before any helper runs because each of them uses it for
     * padding or margins.
     */
    private final int margin;

    public SettingsScreen(Activity activity) {
        super(activity, false, false);
        setRootBackground(AppSettings.getBackColor());
        margin = DisplayUtils.dpToPx(context, 5);

        TextView title = new TextView(context);
        title.setText(Strings.get(context, "title_activity_settings"));
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        getHeaderContentLayout().addView(title);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(margin, margin, margin, margin);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(page);
        // The ScrollView fills the body; the page inside it grows as sections are added.
        getBodyLayout().addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout general = addSection(page, "general");

        // Each tap shows the next of MainMenuView's styles.
        final CardButton menuMode = addButton(general);
        // The stored mode (default 1) indexes modeNames directly, so any saved value must stay
        // below modeNames.length.
        menuMode.setText(Strings.get(context, "menuStyle") + ": " + MainMenuView.modeNames[AppSettings.getInt("MainMenuMode", 1)]);
        menuMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index wraps to 0 after the last style; for example, with a length of 3, a
                // stored 2 becomes (2 + 1) % 3 = 0.
                int mode = (AppSettings.getInt("MainMenuMode", 1) + 1) % MainMenuView.modeNames.length;
                AppSettings.saveInt("MainMenuMode", mode);
                // The label is drawn from the mode just computed rather than read back from
                // AppSettings.
                menuMode.setText(Strings.get(context, "menuStyle") + ": " + MainMenuView.modeNames[mode]);
            }
        });

        final CardButton themeColor = addButton(general);
        themeColor.setText(Strings.get(context, "themeColor"));
        themeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new palette is built on each tap and shown over the whole root; the chosen
                // colour is saved and painted on this button right away.
                ColorPalette palette = new ColorPalette(context);
                palette.setOnColorSelectedListener(new ColorPalette.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        AppSettings.setThemeColor(color);
                        themeColor.setBackColor(color);
                    }
                });
                palette.showOver(getRootLayout());
            }
        });

        // Checked means dark, which is the inverse of isLightBackground.
        SymbolCheckBox darkMode = addCheckBox(general, "darkMode", !AppSettings.isLightBackground());
        darkMode.setOnCheckedChangedListener(new SymbolCheckBox.SymbolCheckBoxListener() {
            @Override
            public void onCheckedChanged(SymbolCheckBox cb, boolean isChecked) {
                AppSettings.setDarkMode(isChecked);
            }
        });

        // The picker covers 12 to 30. The stored float size is cut to an int, so 16.5 shows as 16,
        // and a pick saves a whole number.
        addPicker(general, "fontSize", 12, 30, (int) AppSettings.getFontSize()).setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int oldVal, int newVal) {
                AppSettings.setFontSize(newVal);
            }
        });

        // In tenths: 10 is the normal rate.
        addPicker(general, "speechRate", 5, 15, Math.round(AppSettings.getSpeechRate() * 10)).setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int oldVal, int newVal) {
                // A pick of 12 saves 1.2f. The range 5..15 gives rates from 0.5 to 1.5, and the
                // rounding on the way in turns a stored 0.84 into 8.
                AppSettings.setSpeechRate(newVal / 10f);
            }
        });

        LinearLayout test = addSection(page, "title_activity_test");

        // The number of questions per test, from 5 to 50.
        addPicker(test, "quesCount", 5, 50, AppSettings.getTestQuestionsCount()).setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int oldVal, int newVal) {
                AppSettings.setTestQuestionsCount(newVal);
            }
        });

        // As the level button of the first start: each tap raises the level by one, after 4 comes 1.
        addLabel(test, "yourLevel");
        final CardButton level = addButton(test);
        // The label is the level number, two tabs, then the string whose key is "userLevel"
        // followed by that number; level 2 looks up "userLevel2".
        level.setText(AppSettings.getUserLevel() + "\t\t" + Strings.get(context, "userLevel" + AppSettings.getUserLevel()));
        level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new level is read back from AppSettings rather than computed here, so the
                // label shows exactly what setUserLevel stored.
                AppSettings.setUserLevel(AppSettings.getUserLevel() + 1);
                level.setText(AppSettings.getUserLevel() + "\t\t" + Strings.get(context, "userLevel" + AppSettings.getUserLevel()));
            }
        });

        LinearLayout mainPage = addSection(page, "mainPage");

        // The word card: 0 none, 1 a random word, 2 the last favourite.
        final CardButton wordCard = addButton(mainPage);
        // The text key is "wordCard" followed by the status, so keys wordCard0 to wordCard2 are
        // looked up.
        wordCard.setText(Strings.get(context, "wordCard") + ": " + Strings.get(context, "wordCard" + AppSettings.getRandomWordStatus()));
        wordCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status cycles 0, 1, 2, 0: a stored 2 gives (2 + 1) % 3 = 0.
                AppSettings.setRandomWordStatus((AppSettings.getRandomWordStatus() + 1) % 3);
                wordCard.setText(Strings.get(context, "wordCard") + ": " + Strings.get(context, "wordCard" + AppSettings.getRandomWordStatus()));
            }
        });

        // Only status 1 shows as checked. Any other stored value shows unchecked and is replaced
        // by 0 or 1 at the first toggle.
        SymbolCheckBox phrase = addCheckBox(mainPage, "phraseCard", AppSettings.getRandomPhraseStatus() == 1);
        phrase.setOnCheckedChangedListener(new SymbolCheckBox.SymbolCheckBoxListener() {
            @Override
            public void onCheckedChanged(SymbolCheckBox cb, boolean isChecked) {
                AppSettings.setRandomPhraseStatus(isChecked ? 1 : 0);
            }
        });
    }

    /**
     * Returns the inner panel, not the CollapsibleLayout, so rows go into the collapsible part.
     * Each section gets a bottom margin of twice the unit to keep it apart from the next one.
     */
    private LinearLayout addSection(LinearLayout page, String key) {
        CollapsibleLayout section = new CollapsibleLayout(context);
        section.setHeaderText(Strings.get(context, key));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, margin * 2);
        section.setLayoutParams(params);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(margin, margin, margin, margin);
        section.setPanel(panel);
        page.addView(section);
        return panel;
    }

    /**
     * Full width, with one unit of margin above and below; rows are added to the end of the panel
     * in the order they are called.
     */
    private CardButton addButton(LinearLayout panel) {
        CardButton button = new CardButton(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, margin);
        button.setLayoutParams(params);
        panel.addView(button);
        return button;
    }

    /**
     * The initial state is set before the caller attaches its listener, so this setChecked reaches
     * no listener.
     */
    private SymbolCheckBox addCheckBox(LinearLayout panel, String key, boolean checked) {
        SymbolCheckBox box = new SymbolCheckBox(context);
        box.setText(Strings.get(context, key));
        box.setChecked(checked);
        panel.addView(box);
        return box;
    }

    /**
     * The label colour follows AppSettings' font colour, while its size is fixed at 20.
     */
    private void addLabel(LinearLayout panel, String key) {
        TextView label = new TextView(context);
        label.setText(Strings.get(context, key));
        label.setTextColor(AppSettings.getFontColor());
        label.setTextSize(20);
        panel.addView(label);
    }

    /** A label and a picker for min..max holding value; its listener is set by the caller. */
    private NumberPicker addPicker(LinearLayout panel, String key, int min, int max, int value) {
        // The label is added first so that it sits above its picker in the vertical panel.
        addLabel(panel, key);
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        panel.addView(picker);
        return picker;
    }
}
