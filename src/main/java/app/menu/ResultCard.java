/*
 * Shows a card on the theme colour with an optional dictionary word on top and an optional phrase
 * below. The random-word and random-phrase settings decide what appears each time rebuildContent
 * runs. The card rebuilds itself whenever it is attached to a window and on every short tap, so
 * each attach or tap may show a different random pick. A long press stores the top word's lookup
 * in the history database and confirms with a banner, unless that language and label are already
 * stored. The nested WordEntryView keeps the bound ItemDetails so the long-press handler can read
 * it back.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dict.history.DictHistoryDatabase;
import app.dict.history.HistoryEntry;
import app.dictionary.AssetDictionary;
import app.dictionary.ItemDetails;
import app.dictionary.PartOfSpeech;
import app.icon.Icon;
import app.picker.SlideBanner;
import app.translation.ui.Translation;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;
import app.widget.LineSegment;
import app.widget.LineView;
import app.language.Language;

public class ResultCard extends RelativeLayout {
    private final Context context;
    private final LinearLayout wordList;

    /**
     * fromLang and toLang only supply the two language codes passed to the random phrase lookup.
     */
    private final Language fromLang;
    private final Language toLang;
    /**
     * Time of the last ACTION_DOWN in milliseconds. The long-press branch pushes it far ahead, so
     * the elapsed time stays negative until the next ACTION_DOWN resets it.
     */
    private long pressStartTime = 0;

    @SuppressLint("ClickableViewAccessibility")
    public ResultCard(Context context, Language fromLang, Language toLang) {
        super(context);
        this.context = context;
        this.fromLang = fromLang;
        this.toLang = toLang;
        setBackgroundColor(AppSettings.getThemeColor());
        // Being clickable makes the view's own onTouchEvent claim the gesture, so move and up
        // events keep reaching the touch listener even though it returns false.
        setClickable(true);
        int gap = DisplayUtils.dpToPx(context, 20);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 20 dp on every side; rebuildContent subtracts the left and right margins again to size
        // the divider.
        params.setMargins(gap, gap, gap,gap);

        wordList = new LinearLayout(context);
        wordList.setOrientation(LinearLayout.VERTICAL);
        wordList.setLayoutParams(params);

        addView(wordList);

        // A short tap reloads the content, a long press adds the shown word to the favourites
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressStartTime = System.currentTimeMillis();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - pressStartTime < 1000 && System.currentTimeMillis() - pressStartTime > 0) {
                    rebuildContent();
                }
                else if (System.currentTimeMillis() - pressStartTime > 1000) {
                    // Shift the start time so the long press is handled only once
                    pressStartTime = pressStartTime + 100000000L;
                    // Only the first row is checked. When the random word is turned off, the first
                    // row is the phrase view or there is none, and nothing is saved.
                    if (wordList.getChildCount() > 0 && wordList.getChildAt(0) instanceof WordEntryView) {
                        WordEntryView wordView = (WordEntryView)wordList.getChildAt(0);
                        ItemDetails word = wordView.getWordContent();
                        // getWordContent is null when the word view was bound to null or never
                        // bound, for example when history was empty.
                        if (word != null) {
                            if (!DictHistoryDatabase.contains(context, word.getEntry().getLanguage().getCode(), word.getEntry().getLabel())) {
                                DictHistoryDatabase.addEntry(context, HistoryEntry.fromLookup(word));
                                SlideBanner.showWithIcon(ResultCard.this, Strings.get(ResultCard.this.context, "addedFavs") + ": " + word.getEntry().getLabel(), Icon.Star);
                            }
                        }
                    }
                }
                return false;
            }
        });

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Rebuilding on attach means a new random word and phrase each time the card comes
                // back on screen.
                rebuildContent();
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Only the background is refreshed; the text colours of the rows are fixed when they are
     * built.
     */
    public void applyTheme() {
        setBackgroundColor(AppSettings.getThemeColor());
    }

    /**
     * Clears all rows and builds them again from settings. A random-word status of 1 binds a
     * random training entry, any other positive value re-looks up the last history entry with its
     * stored languages, and 0 shows no word. A positive phrase status adds a phrase view, preceded
     * by a divider when a row is already present; only status 1 fills it with a random phrase.
     */
    public void rebuildContent() {
        wordList.removeAllViews();
        if (AppSettings.getRandomWordStatus() > 0) {
            WordEntryView wordView = new WordEntryView(context);
            wordList.addView(wordView);
            if (AppSettings.getRandomWordStatus() == 1) {
                wordView.bind(context, AssetDictionary.randomTrainingEntry(context));
            }
            else {
                HistoryEntry prev = DictHistoryDatabase.getLast(context);
                // With an empty history the word view stays in the list unbound, so it still
                // counts as a row and the divider is still drawn.
                if (prev != null) {
                    wordView.bind(context, AssetDictionary.lookupEntry(context, prev.getWord(), Language.fromCode(prev.getFromLanguage()),
                            Language.fromCode(prev.getToLanguage())));
                }
            }
        }
        if (AppSettings.getRandomPhraseStatus() > 0) {
            if (wordList.getChildCount() > 0) {
                int gap = DisplayUtils.dpToPx(context, 10);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                dividerParams.height = DisplayUtils.dpToPx(context, 3);
                // The divider spans the screen width minus the list margins; a 1080 px screen with
                // 60 px margins on each side gives 960 px. These explicit values replace the
                // wrap-content sizes set just above.
                dividerParams.width = context.getResources().getDisplayMetrics().widthPixels - ((MarginLayoutParams)wordList.getLayoutParams()).leftMargin -
                        ((MarginLayoutParams)wordList.getLayoutParams()).rightMargin;
                dividerParams.setMargins(0, gap, 0, gap);

                LineView divider = new LineView(context);
                divider.setColor(Color.argb(180, 250, 250, 250));
                divider.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
                divider.setCoordinate(new LineSegment(0, 0, dividerParams.width, 0));
                divider.setLayoutParams(dividerParams);
                wordList.addView(divider);
            }
            TitleSubtitleView phrase = new TitleSubtitleView(context);
            wordList.addView(phrase);
            if (AppSettings.getRandomPhraseStatus() == 1) {
                phrase.bind(AssetDictionary.randomPhrase(context, new String[]{ fromLang.getCode(), toLang.getCode() }));
            }
        }
    }

    /**
     * Non-static inner class, so it builds its text views from the card's context field.
     */
    private class TitleSubtitleView extends LinearLayout {

        public TitleSubtitleView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void bind(Translation phrase) {
            // A null phrase returns before removing anything, leaving whatever the view already
            // shows.
            if (phrase == null) {
                return;
            }
            if (getChildCount() > 0) {
                removeAllViews();
            }
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.LEFT;
            TextView title = new TextView(context);
            title.setLayoutParams(titleParams);
            title.setTextSize(AppSettings.getFontSize());
            title.setTextColor(Color.argb(255, 255, 255, 255));
            title.setText(phrase.getTitle());

            LayoutParams subtitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            subtitleParams.gravity = Gravity.LEFT;
            // This margin of 5 is in raw pixels, not dp.
            subtitleParams.setMargins(0, 5, 0, 0);
            TextView subtitle = new TextView(context);
            subtitle.setLayoutParams(subtitleParams);
            subtitle.setTextSize(AppSettings.getFontSize() - 2);
            subtitle.setTextColor(Color.argb(255, 230, 230, 230));
            subtitle.setText(phrase.getBulletedText());
            // The subtitle is capped at three lines and drawn 2 sizes smaller than the title.
            subtitle.setMaxLines(3);

            addView(title);
            addView(subtitle);
        }
    }

    public static class WordEntryView extends LinearLayout {
        private ItemDetails wordContent;

        public WordEntryView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        public void bind(Context context, ItemDetails word) {
            // Stored before the null check, so binding null makes getWordContent return null while
            // the previous rows stay on screen.
            wordContent = word;
            if (word == null) {
                return;
            }
            if (getChildCount() > 0) {
                removeAllViews();
            }

            // Part-of-speech data is initialised on every bind, before resolveNames runs on the
            // word.
            PartOfSpeech.init(context);
            word.resolveNames();

            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.LEFT;
            titleParams.setMargins(0, 0, 0, 5);

            TextView title = new TextView(context);
            title.setTextSize(AppSettings.getFontSize());
            title.setTextColor(Color.argb(255, 255, 255, 255));
            String displayTitle = word.getEntry().getLabel();
            // Phonetics and articles are looked up only for English and German headwords. For
            // German the article is prepended after the phonetics were appended, so article A,
            // label L and phonetics P give A, then L, three spaces and P.
            if ("en".equals(word.getEntry().getLanguage().getCode()) || "de".equals(word.getEntry().getLanguage().getCode())) {
                String phonetics = AssetDictionary.getPhonetics(context, word.getEntry().getLabel(), word.getEntry().getLanguage().getCode());
                if (phonetics != null) {
                    displayTitle += "   " + phonetics;
                }
                if ("de".equals(word.getEntry().getLanguage().getCode())) {
                    String article = AssetDictionary.getArticle(context, word.getEntry().getLabel());
                    if (article != null) {
                        displayTitle = article + displayTitle;
                    }
                }
            }
            title.setText(displayTitle);
            title.setLayoutParams(titleParams);
            addView(title);

            // At most three parts are shown; parts of type 17 are skipped
            for (int i = 0; i < word.getParts().length; i++) {
                // The limit counts positions, not shown rows, so a skipped part still uses a slot:
                // parts noun, 17, verb, adjective show only the noun and verb lines.
                if (i > 2) {
                    break;
                }
                if (word.getParts()[i].getIndex() == 17) {
                    continue;
                }
                StringBuilder partText = new StringBuilder();
                if (word.getParts()[i].getWord() != null && !word.getParts()[i].getWord().trim().isEmpty()) {
                    partText.append("(");
                    partText.append(word.getParts()[i].getWord());
                    partText.append(") ");
                }
                // Unlike the title, part lines follow the target language. German targets of part
                // index 8 get the article before the translation, and English or German targets
                // get the translation's phonetics.
                if ("de".equals(word.getEntry().getTargetLanguage().getCode()) && word.getParts()[i].getIndex() == 8) {
                    String article = AssetDictionary.getArticle(context, word.getParts()[i].getSenses()[0].getText());
                    if (article != null) {
                        partText.append(article);
                    }
                }
                // Only the first sense of each part is shown; each part is expected to have at
                // least one.
                partText.append(word.getParts()[i].getSenses()[0].getText());
                if ("en".equals(word.getEntry().getTargetLanguage().getCode()) || "de".equals(word.getEntry().getTargetLanguage().getCode())) {
                    String phonetics = AssetDictionary.getPhonetics(context, word.getParts()[i].getSenses()[0].getText(),
                            word.getEntry().getTargetLanguage().getCode());
                    if (phonetics != null) {
                        partText.append("   ");
                        partText.append(phonetics);
                    }
                }
                LayoutParams subtitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                subtitleParams.gravity = Gravity.LEFT;
                TextView subtitle = new TextView(context);
                subtitle.setTextSize(AppSettings.getFontSize() - 2);
                subtitle.setTextColor(Color.argb(255, 230, 230, 230));
                subtitle.setSingleLine(true);
                subtitle.setText(partText.toString());
                subtitle.setLayoutParams(subtitleParams);
                addView(subtitle);
            }
        }

        ItemDetails getWordContent() {
            return wordContent;
        }
    }
}
