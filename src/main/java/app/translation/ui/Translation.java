/*
 * Parses one line of the form title|first & second into a title and its translations, and renders
 * those translations as a bulleted block.
 */
package app.translation.ui;

import app.util.StringUtils;

public class Translation {

    private final String title;
    private final String[] translations;

    public Translation(String line) {
        String[] values = StringUtils.split(line, '|');
        title = values[0];
        translations = values[1].split(" & ");
    }

    public String[] getTranslations() {
        return translations;
    }

    public String getBulletedText() {
        StringBuilder sb = new StringBuilder();
        // Example: translations "a" and "b" give "• a", a line break, then "• b"; a single
        // translation gives just "• a".
        sb.append("\u2022 ");
        for (int i = 0; i < translations.length; i++) {
            sb.append(translations[i]);
            if(i < translations.length - 1) {
                sb.append("\n\u2022 ");
            }
        }
        return sb.toString();
    }

    public String getTitle() {
        return title;
    }
}
