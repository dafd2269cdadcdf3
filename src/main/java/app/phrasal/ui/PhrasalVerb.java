/*
 * Parses one asset line split on '|' into a phrase, the first field, and its meaning, the second;
 * later fields are not read.
 */
package app.phrasal.ui;

import app.util.StringUtils;

class PhrasalVerb {

    private final String phrase;
    private final String meaning;

    PhrasalVerb(String line) {
        String[] values = StringUtils.split(line, '|');
        phrase = values[0];
        meaning = values[1];
    }

    public String getMeaning() {
        return meaning;
    }

    public String getPhrase() {
        return phrase;
    }
}
