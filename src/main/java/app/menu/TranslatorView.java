/*
 * Pops up a dictionary result: a speaker button at the top left and a ResultLayout filling the
 * rest, 50 dp below it. Copy, speech, share and translate actions from result rows, suggestion
 * picks and the other-language link all lead into showResult. showResult resolves the entry's
 * names, hands it to the result view and then adds German declension or English irregular-verb
 * forms. formsCard remembers the card whose forms were last added, so they are added once per
 * card.
 */
package app.menu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.dictionary.AssetDictionary;
import app.dictionary.DeclensionView;
import app.dictionary.ItemDetails;
import app.dictionary.WordCard;
import app.icon.Icon;
import app.icon.IconButton;
import app.irregular.IrregularVerb;
import app.picker.Popup;
import app.picker.SlideBanner;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.language.Share;

public class TranslatorView extends Popup {
    private final Context appContext;
    private final Activity activity;
    private final ResultLayout resultView;
    private final IconButton soundButton;
    /**
     * Compared by reference, so only the very same card object counts as already handled.
     */
    private WordCard formsCard;

    public TranslatorView(Activity activity) {
        super(activity.getApplicationContext());
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        setBackgroundColor(AppSettings.getBackColor());
        RelativeLayout.LayoutParams soundButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        soundButton = new IconButton(appContext);
        soundButton.setSymbol(Icon.Sound);
        soundButton.setSize(DisplayUtils.dpToPx(appContext, 50));
        soundButton.setLayoutParams(soundButtonParams);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the current headword in its language's locale; with no result the tap
                // does nothing.
                if (resultView.getResult() != null) {
                    Share.speak(resultView.getResult().getEntry().getLabel(), resultView.getResult().getEntry().getLanguage().getLocale());
                }
            }
        });
        getContainer().addView(soundButton);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 50 dp top margin equals the sound button's size, so the result view starts below it.
        textLayoutParams.setMargins(0, DisplayUtils.dpToPx(appContext, 50), 0, 0);
        resultView = new ResultLayout(activity);
        resultView.setLayoutParams(textLayoutParams);
        getContainer().addView(resultView);

        // These listeners are field initializers, which run before this constructor body, so they
        // are already assigned here.
        resultView.setOnButtonClickListener(actionListener);
        resultView.setOnSuggestionClickedListener(suggestionListener);
        resultView.setOnOtherLangBtnClickListener(otherLangListener);
        ensureCancelButton();
    }

    private final ItemClickListener actionListener = new ItemClickListener() {
        @Override
        public void onItemClick(View sender, ToolAction command) {
            LanguageItem target = (LanguageItem)sender;
            // Casting null yields null, so a null sender returns here.
            if (target == null) {
                return;
            }
            if (command == ToolAction.Copy) {
                ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The clip label is the current headword, or empty with no result; the clip
                    // text is the row's text.
                    ClipData clip = ClipData.newPlainText(resultView.getResult() != null ? resultView.getResult().getEntry().getLabel() :"",
                            target.getText());
                    clipboard.setPrimaryClip(clip);
                }
                SlideBanner.showWithIcon(TranslatorView.this.getContainer(), "Copied to clipboard : " + target.getText(), Icon.Copy);
            }
            else if (command == ToolAction.Spech) {
                // Speaks the row text in its source language's locale.
                Share.speak(TranslatorView.this.resultView, target.getText(), target.getSourceLanguage().getLocale());
            }
            else if (command == ToolAction.Share) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, target.getText());
                sendIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(sendIntent, "Share to..."));
            }
            else if (command == ToolAction.Translate) {
                // Looks the row text up from its source language into its other language; a null
                // lookup clears the result view.
                ItemDetails word = AssetDictionary.lookupEntry(appContext, target.getText(), target.getSourceLanguage(), target.getOtherLanguage());
                showResult(word);
            }
        }
    };

    private final ItemSelectListener suggestionListener = new ItemSelectListener() {
        @Override
        public void onItemSelect(View sender, WordCard card) {
            // Looks up the picked card's label from its language into its target language.
            ItemDetails word = AssetDictionary.lookupEntry(appContext, card.getLabel(), card.getLanguage(), card.getTargetLanguage());
            showResult(word);
        }
    };

    private final TypeSelectListener otherLangListener = new TypeSelectListener() {
        @Override
        public void onSelect(WordCard entry) {
            // Loads the link's card directly instead of looking up its label.
            ItemDetails word = AssetDictionary.loadEntry(appContext, entry);
            showResult(word);
        }
    };

    /**
     * Unlike updateResult, this path leaves the sound button's enabled state unchanged.
     */
    private void showResult(ItemDetails entry) {
        if (entry != null) {
            entry.resolveNames();
        }
        // setResult runs before showForms so the definition table is in place before extra forms
        // are added to the panel.
        resultView.setResult(entry);
        showForms(entry);
    }

    /**
     * Adds a German noun's declension table or an English verb's irregular forms below its senses,
     * once per card: the result view keeps the rows of a card that is shown again.
     */
    private void showForms(ItemDetails entry) {
        WordCard card = entry == null ? null : entry.getEntry();
        // A null entry after a null entry returns here. A null entry after a card sets formsCard
        // to null, so showing that card again adds its forms again.
        if (card == formsCard) return;
        formsCard = card;
        if (entry == null) return;
        String label = entry.getEntry().getLabel();
        if ("de".equals(entry.getEntry().getLanguage().getCode())) {
            DeclensionView table = DeclensionView.create(appContext, label);
            if (table != null) resultView.showDefinition(table);
        } else if ("en".equals(entry.getEntry().getLanguage().getCode())) {
            IrregularVerb verb = IrregularVerb.find(appContext, label);
            if (verb != null) resultView.showConjugations(verb, label);
        }
    }

    /**
     * Entries shown here skip resolveNames; a null entry leaves the sound button as it was.
     */
    public void updateResult(ItemDetails entry) {
        resultView.setResult(entry);
        showForms(entry);
        if (entry != null) {
            soundButton.setEnabled(Share.isSupported(entry.getEntry().getLanguage().getCode()));
        }
    }

    public void showSuggestions(ArrayList<WordCard> suggestions) {
        resultView.showSuggestions(suggestions);
    }

    public void setOtherLangSuggestion(WordCard entry) {
        resultView.setOtherLangSuggestion(entry);
    }
}
