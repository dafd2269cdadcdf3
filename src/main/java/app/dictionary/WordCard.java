package app.dictionary;

import app.language.Language;
import app.util.StringUtils;

/**
 * A single dictionary entry.
 * <p>
 * Scrambled text fields (word body, translation hint) are decoded lazily on
 * first access and cached for subsequent calls.
 */
public class WordCard {

    private String cachedBody;
    private String cachedHint;
    private String bodyCipher;
    private String hintCipher;

    private Language language;
    private Language targetLanguage;
    private String key;
    private String label;
    private String note;

    private WordCard() {
    }

    /**
     * Constructs a WordCard from a pipe-delimited record string.
     * Format: {@code key|label|hint|body|note} where {@code #} as the label
     * means "use the key as the display label".
     *
     * @param record       raw dictionary line
     * @param source       language of the word
     * @param target       target language
     */
    public WordCard(String record, Language source, Language target) {
        language = source;
        targetLanguage = target;

        // Expects at least five fields; a shorter record throws ArrayIndexOutOfBoundsException.
        // Cards made with ofLabel have no key or ciphers, so getBody and getHint must not be
        // called on them.
        String[] parts = StringUtils.split(record, '|');
        key = parts[0];
        // A label of "#" means the key is shown as the label.
        label = "#".equals(parts[1]) ? parts[0] : parts[1];
        hintCipher = parts[2];
        bodyCipher = parts[3];
        note = parts[4];
    }

    /**
     * Creates a WordCard with only a display label, no dictionary data.
     *
     * @param label the text to display in the list
     */
    public static WordCard ofLabel(String label, Language source, Language target) {
        WordCard card = new WordCard();
        card.language = source;
        card.targetLanguage = target;
        card.label = label;
        return card;
    }

    /**
     * Returns the word body, decoding it on the first call and caching the
     * result for all subsequent calls.
     *
     * @return the word body in plain text
     */
    public String getBody() {
        // An empty decoded result is not treated as cached, so the decode runs again on every
        // call.
        if (cachedBody == null || cachedBody.isEmpty()) {
            // The decode key comes from fileNameFor using this card's key and language code, so
            // the same values must be used when encoding.
            cachedBody = TextFolder.shiftBack(
                    bodyCipher, WordFileNames.fileNameFor(key, language.getCode()));
        }
        return cachedBody;
    }

    public Language getLanguage() {
        return language;
    }

    public String getNote() {
        return note;
    }

    public String getKey() {
        return key;
    }

    public Language getTargetLanguage() {
        return targetLanguage;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the translation hint, decoding it on the first call and caching
     * the result for all subsequent calls.
     *
     * @return the translation hint in plain text
     */
    public String getHint() {
        // Same caching rule as getBody: an empty result is decoded again each time.
        if (cachedHint == null || cachedHint.isEmpty()) {
            cachedHint = TextFolder.shiftBack(
                    hintCipher, WordFileNames.fileNameFor(key, language.getCode()));
        }
        return cachedHint;
    }

    @Override
    public String toString() {
        return label;
    }
}
