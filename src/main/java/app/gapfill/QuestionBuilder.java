/*
 * Builds one gap question from a random dictionary sentence. It picks the word to blank,
 * preferring words the training database holds, then collects distinct option words from the
 * selected word list. Whenever a step cannot produce a usable question it returns null, which the
 * caller treats as a failed attempt and may retry.
 */
package app.gapfill;

import android.content.Context;

import app.dictionary.AssetDictionary;
import app.dictionary.NumberedText;
import app.quiz.result.Question;
import app.training.TrainingDatabase;
import app.training.TrainingItem;
import app.training.WordListManager;
import app.util.AppSettings;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Random;

class QuestionBuilder {

    private final TrainingDatabase dictionary;
    private final Context context;
    private final Random random;
    private static final char[] PUNCTUATION = {',', '.', '?', '!', '-'};

    QuestionBuilder(final Context context) {
        this.context = context;
        this.dictionary = TrainingDatabase.getInstance(context);
        this.random = new Random();
    }

    /**
     * @param sentence foreign text
     * @return blanked sentence
     */
    private String blankWord(final String sentence, final String word) {
        // Only the first match is blanked, and it can sit inside a longer word: blanking "at" in
        // "cat sat" gives "c_____ sat".
        final int i = sentence.indexOf(word);

        if (i < 0) {
            // The word is absent in this branch, so replace finds nothing and the sentence comes
            // back unchanged.
            return sentence.replace(word, "_____");
        } else {
            return sentence.substring(0, i) +
                    "_____" +
                    sentence.substring(i + word.length());
        }
    }

    Question buildQuestion(final String langCode) {
        final NumberedText entry = AssetDictionary.randomEntry(
                context,
                langCode
        );
        if (entry == null ||
                entry.getText() == null) {

            return null;
        }

        // get the answer word
        final String[] words = StringUtils.split(entry.getText(), ' ');
        final ArrayList<String> list = new ArrayList<>();

        for (final String w : words) {
            // Punctuation is trimmed so that "house," and "house" yield the same candidate.
            final String str = StringUtils.trimChars(w, PUNCTUATION);

            // Only words longer than two characters that the training database accepts become
            // candidates.
            if (str.length() > 2 &&
                    dictionary.hasWordWithCorrectCount(langCode, str, -1)) {
                list.add(str);
            }
        }

        String word = "";
        if (list.size() != 0) {
            word = list.get(random.nextInt(list.size()));
        } else {
            // Fallback: up to five random words are tried, keeping the first with at least three
            // characters. If all five are shorter, the sentence is given up.
            int k = 0;
            while (k < 5 && word.length() < 3) {
                word = StringUtils.trimChars(
                        words[random.nextInt(words.length)],
                        PUNCTUATION
                );
                k++;
            }

            if (word.length() < 3) return null;
        }

        // Asks for one item more than the user level, which is also the number of options the
        // question gets.
        final ArrayList<TrainingItem> options = dictionary.getRandomItemsToAsk(
                1 + AppSettings.getUserLevel(),
                WordListManager.getInstance().getSelectedList().getId(),
                false,
                AppSettings.getUserLevel()
        );

        if (options == null) {
            return null;
        }

        // collect distinct option words
        list.clear();
        for (final TrainingItem item : options) {
            // Takes whichever side of the pair is in the question's language.
            final String str = item.getLangCode1().equals(langCode) ?
                    item.getWord1() : item.getWord2();

            if (!list.contains(str)) {
                list.add(str);
            }

            // Stops as soon as there are as many distinct words as the user level.
            if (list.size() == AppSettings.getUserLevel()) break;
        }

        // Too few distinct words to fill every option: no question, and the caller tries again.
        if (list.size() < AppSettings.getUserLevel()) return null;

        // The array is sized to the user level, which equals the list size at this point.
        return new Question(
                blankWord(entry.getText(), word),
                word,
                list.toArray(new String[AppSettings.getUserLevel()])
        );
    }
}
