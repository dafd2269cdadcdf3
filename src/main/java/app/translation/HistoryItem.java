/*
 * Holds one translation as two sentences, their two languages and an id, exposed through plain
 * getters and setters. Nothing is checked on set, so an unset item has id 0 and null sentences and
 * languages.
 */
package app.translation;

import app.language.Language;

/**
 * One translation: the source sentence, its translation and their languages. Rows of the
 * "histories" table carry the id.
 */
public class HistoryItem {
    /**
     * Stays 0 until setId is called, which gives the item no table row to point to.
     */
    private int id;
    private String fromSentence;
    private String toSentence;
    private Language fromLanguage;
    private Language toLanguage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFromSentence() {
        return fromSentence;
    }

    public void setFromSentence(String fromSentence) {
        this.fromSentence = fromSentence;
    }

    public String getToSentence() {
        return toSentence;
    }

    public void setToSentence(String toSentence) {
        this.toSentence = toSentence;
    }

    public Language getFromLanguage() {
        return fromLanguage;
    }

    public void setFromLanguage(Language fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public Language getToLanguage() {
        return toLanguage;
    }

    public void setToLanguage(Language toLanguage) {
        this.toLanguage = toLanguage;
    }
}
