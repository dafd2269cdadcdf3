/*
 * A page that translates on demand. The header carries its own LanguageSwitch, started in the
 * caller's direction; the body is a full-size text field; and the action bar holds translate and
 * history buttons, which are told apart by code string. translate reads the text and the
 * direction, gets the translation through AsyncRunner, then saves a HistoryItem and shows it in
 * the TranslationPanel built in the constructor. The history button opens a new ScreenActivity
 * with the id TRANSLATION_HISTORY and the current direction.
 */
package app.history;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.ScreenActivity;
import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.language.Language;
import app.menu.LanguageSwitch;
import app.online.OnlineTranslator;
import app.task.AsyncRunner;
import app.translation.HistoryItem;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.Strings;

/**
 * The translator page (menu 2): the typed text is translated by the online service in the
 * direction of the header's LanguageSwitch, shown in a TranslationPanel and saved to the history,
 * which the history button opens in its own screen.
 */
public class TranslatorScreen extends BaseAdScreen {

    private final LanguageSwitch languageSwitch;
    private final EditText input;
    private final TranslationPanel resultPanel;

    public TranslatorScreen(Activity activity, Language from, Language to) {
        super(activity, false, false);
        setRootBackground(ColorUtils.lighten(AppSettings.getBackColor(), -0.05f));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the switch vertically in the header.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        languageSwitch = new LanguageSwitch(context);
        languageSwitch.setLayoutParams(params);
        languageSwitch.setLanguages(from, to);
        getHeaderContentLayout().addView(languageSwitch);

        int dp10 = DisplayUtils.dpToPx(context, 10);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(dp10, dp10, dp10, dp10);
        input = new EditText(context);
        input.setLayoutParams(params);
        // With top gravity, text starts at the top of a field that fills the whole body.
        input.setGravity(Gravity.TOP);
        input.setHint(Strings.get(context, "translateHint"));
        input.setTextColor(AppSettings.getFontColor());
        input.setTextSize(AppSettings.getFontSize());
        getBodyLayout().addView(input);

        resultPanel = new TranslationPanel(activity);

        // The third argument is the code the listener below compares against, so the two strings
        // must match.
        getActionBar().addButton(Icon.Translate, Strings.get(context, "translate"), "translate");
        getActionBar().addButton(Icon.Clock, Strings.get(context, "history"), "history");
        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry entry, String code) {
                if (code.equals("translate")) {
                    translate();
                } else if (code.equals("history")) {
                    // The current direction is passed along, although ScreenActivity builds the
                    // history screen without any languages.
                    ScreenActivity.open(TranslatorScreen.this.activity, ScreenActivity.TRANSLATION_HISTORY,
                            languageSwitch.getFromLanguage(), languageSwitch.getToLanguage());
                }
            }
        });
    }

    private void translate() {
        // The text is trimmed, so blank or whitespace-only input returns early: no request is sent
        // and nothing is saved.
        final String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        // The direction is captured before the request, so the item saved later records the
        // direction the text was sent in, even if the switch changes meanwhile.
        final Language from = languageSwitch.getFromLanguage();
        final Language to = languageSwitch.getToLanguage();
        hideKeyboard();
        new AsyncRunner().runAsync(new AsyncRunner.Supplier<String>() {
            @Override
            public String call() {
                // The online call is made inside the supplier given to AsyncRunner.runAsync, and
                // its result is passed to the callback below.
                return OnlineTranslator.translate(context, text, from, to);
            }
        }, new AsyncRunner.Callback<String>() {
            @Override
            public void onResult(String translation) {
                // The item is built from the captured text and direction, not from the field or
                // the switch as they are when the result arrives.
                HistoryItem item = new HistoryItem();
                item.setFromSentence(text);
                item.setToSentence(translation);
                item.setFromLanguage(from);
                item.setToLanguage(to);
                // The item is saved before it is shown, so each translation is stored even if the
                // panel is closed right away.
                HistoryDatabase.saveHistory(context, item);
                // The same panel is reused, and each new result replaces the previous one in it.
                resultPanel.setResult(item);
                resultPanel.show(getBodyLayout());
            }
        });
    }
}
