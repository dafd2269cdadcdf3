package app.phrasal.ui;

import app.util.StringUtils;

/**
 * Built from one line split on '|'.
 */
class PhrasalVerb {

    private final String meaning;
    private final String phrase;

    PhrasalVerb(String line) {
        String[] values = StringUtils.split(line, '|');
        meaning = values[0];
        phrase = values[1];
    }

    /**
     * Returns the second field of the line.
     */
    public String getMeaning() {
        return phrase;
    }

    /**
     * Returns the first field of the line.
     */
    public String getPhrase() {
        return meaning;
    }
}
