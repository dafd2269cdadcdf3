/*
 * Holds one history record: the word, its chosen meaning, the two language codes and the table id,
 * which DictHistoryDatabase fills in when it reads rows. fromLookup builds a record from a
 * dictionary result and takes the meaning from bestTranslation.
 */
package app.dict.history;

import app.language.Language;

import app.dictionary.ItemDetails;

public class HistoryEntry {
    private String word;
    private String meaning;
    private int id;
    private String fromLanguage;
    private String toLanguage;

    public static HistoryEntry fromLookup(ItemDetails detail) {
        // A null result yields null; the id stays 0 until the entry is read back from the table.
        if (detail == null) return null;

        HistoryEntry entry = new HistoryEntry();
        entry.word = detail.getEntry().getLabel();
        entry.fromLanguage = Language.toCode(detail.getEntry().getLanguage());
        entry.toLanguage = Language.toCode(detail.getEntry().getTargetLanguage());
        entry.meaning = bestTranslation(detail);

        return entry;
    }

    /**
     * Compares the first sense of each part and keeps the text of the one with the largest size;
     * on a tie the earlier part wins, and a result with no parts gives an empty string. Starting
     * at -1 lets a size of 0 win.
     */
    static String bestTranslation(ItemDetails detail) {
        String caption = "";
        float bestScore = -1.0f;
        for (int i = 0; i < detail.getParts().length; i++) {
            if (detail.getParts()[i].getSenses()[0].getSize() > bestScore) {
                bestScore = detail.getParts()[i].getSenses()[0].getSize();
                caption = detail.getParts()[i].getSenses()[0].getText();
            }
        }

        return caption;
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public int getId() {
        return id;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public String getWord() {
        return word;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        // Without a meaning only the word is shown.
        return meaning == null ? word : word + "\r\n\t" + meaning;
    }
}
