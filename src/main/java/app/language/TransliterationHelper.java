package app.language;

/**
 * Writes Russian, Ukrainian, Bulgarian and Macedonian Cyrillic in Latin letters, one plain table
 * for all four (ъ is "a" as in Bulgarian). Other characters are kept.
 */
public class TransliterationHelper {

    private static final String cyrillic = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяєіїґѓѕјљњќџ";
    /**
     * latin[i] is the spelling of cyrillic.charAt(i). Both hold 44 entries and must stay in the
     * same order.
     */
    private static final String[] latin = {
            "a", "b", "v", "g", "d", "e", "yo", "zh", "z", "i", "y", "k", "l", "m", "n", "o",
            "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "a", "y", "", "e", "yu",
            "ya", "ye", "i", "yi", "g", "gj", "dz", "j", "lj", "nj", "kj", "dzh"
    };

    public static String transliterate(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            char lower = Character.toLowerCase(c);
            int index = cyrillic.indexOf(lower);
            if (index < 0) {
                builder.append(c);
            } else if (lower == c || latin[index].isEmpty()) {
                builder.append(latin[index]);
            } else {
                builder.append(Character.toUpperCase(latin[index].charAt(0))).append(latin[index].substring(1));
            }
        }
        return builder.toString();
    }
}
