package app.dictionary;

/**
 * Utility class containing static helpers for text normalization and decoding.
 * All methods are pure functions operating on immutable inputs.
 */
final class TextFolder {

    /**
     * Reverses the shift applied when a text was stored: each character is
     * lowered by the code of the first key character and raised by its index.
     *
     * @param encoded the scrambled text
     * @param key     the key whose first character gives the offset
     * @return the decoded plain text
     */
    static String shiftBack(String encoded, String key) {
        // Only the first key character is used, so an empty key throws
        // StringIndexOutOfBoundsException; the rest of the key has no effect.
        char offset = key.charAt(0);

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < encoded.length(); i++) {
            // Character i is lowered by the offset and raised by i. With offset 100, an encoded
            // char 150 at index 2 gives 150 - 100 + 2 = 52. The cast wraps results outside the
            // char range.
            result.append((char) (encoded.charAt(i) - offset + i));
        }
        return result.toString();
    }

    /**
     * Given a possibly-accented lowercase letter, return its unaccented
     * counterpart, or the letter itself if no mapping exists.
     * <p>
     * Covers the following diacritic blocks:
     * <ul>
     *   <li>Latin-1 Supplement (U+00C0 – U+00FF)</li>
     *   <li>Latin Extended-A   (U+0100 – U+017F)</li>
     * </ul>
     */
    private static char foldAccent(char ch) {
        // Only lowercase forms are listed, so callers must lower-case first, as foldAccents does.
        // Letters with no single-letter base, such as ß, æ or œ, are not listed and pass through
        // unchanged.
        switch (ch) {
            // ── Latin-1 Supplement (U+00C0–U+00FF) ─────────────────────────
            case 'à': case 'á': case 'â': case 'ã': case 'ä': case 'å': return 'a';
            case 'ç':                                         return 'c';
            case 'è': case 'é': case 'ê': case 'ë':          return 'e';
            case 'ì': case 'í': case 'î': case 'ï':          return 'i';
            case 'ñ':                                         return 'n';
            case 'ò': case 'ó': case 'ô': case 'õ': case 'ö': return 'o';
            case 'ù': case 'ú': case 'û': case 'ü':          return 'u';
            case 'ý':                                         return 'y';
            case 'ÿ':                                         return 'y';

            // ── Latin Extended-A (U+0100–U+017F) ───────────────────────────
            case 'ā': case 'ă': case 'ą':                    return 'a'; // a w/ macron, breve, ogonek
            case 'ć': case 'ĉ': case 'ċ': case 'č':          return 'c'; // c w/ acute, circumflex, dot above, caron
            case 'ď':                                         return 'd'; // d w/ caron
            case 'ē': case 'ĕ': case 'ė': case 'ę': case 'ě': return 'e'; // e w/ macron, breve, dot above, ogonek, caron
            case 'ĝ': case 'ğ': case 'ġ': case 'ģ':          return 'g'; // g w/ circumflex, breve, dot above, cedilla
            case 'ĥ':                                         return 'h'; // h w/ circumflex
            case 'ĩ': case 'ī': case 'ĭ': case 'į':
            case 'ı':                                         return 'i'; // i w/ tilde, macron, breve, ogonek, dotless
            case 'ĵ':                                         return 'j'; // j w/ circumflex
            case 'ķ':                                         return 'k'; // k w/ cedilla
            case 'ĺ': case 'ļ':
            case 'ł':                                         return 'l'; // l w/ acute, cedilla, stroke
            case 'ń': case 'ņ': case 'ň':                    return 'n'; // n w/ acute, cedilla, caron
            case 'ō': case 'ŏ': case 'ő':                    return 'o'; // o w/ macron, breve, double acute
            case 'ŕ': case 'ŗ': case 'ř':                    return 'r'; // r w/ acute, cedilla, caron
            case 'ś': case 'ŝ': case 'ş': case 'š':          return 's'; // s w/ acute, circumflex, cedilla, caron
            case 'ţ': case 'ť':                              return 't'; // t w/ cedilla, caron
            case 'ũ': case 'ū': case 'ŭ': case 'ů':
            case 'ű': case 'ų':                              return 'u'; // u w/ tilde, macron, breve, ring, double acute, ogonek
            case 'ŵ':                                         return 'w'; // w w/ circumflex
            case 'ŷ':                                         return 'y'; // y w/ circumflex
            case 'ź': case 'ż': case 'ž':                    return 'z'; // z w/ acute, dot above, caron

            // ── Anything else is kept as-is ────────────────────────────────
            default:
                return ch;
        }
    }

    /**
     * Folds an entire string by replacing accented Latin characters with their
     * unaccented counterparts. The string is lower-cased first; characters
     * contained in {@link WordFileNames#alphabet} are kept as-is, all others
     * are replaced via {@link #foldAccent(char)}.
     *
     * @param input any string
     * @return a new string with the diacritics removed; the original is
     *         not modified
     */
    static String foldAccents(String input) {
        // Lower-casing must come before folding because foldAccent only matches lowercase letters.
        // toLowerCase() uses the default locale, so the result of lower-casing can differ between
        // devices.
        String lowered = input.toLowerCase();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lowered.length(); i++) {
            // Characters in the alphabet are kept even when foldAccent has a mapping for them.
            // This lets a language keep its own accented letters distinct in keys and queries.
            sb.append(WordFileNames.alphabet.contains(lowered.charAt(i))
                    ? lowered.charAt(i) : foldAccent(lowered.charAt(i)));
        }
        return sb.toString();
    }
}
