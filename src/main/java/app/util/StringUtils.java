/*
 * Character-based string splitting and trimming that works without regular expressions.
 */
package app.util;

import java.util.ArrayList;

public final class StringUtils {

    /**
     * Linear scan; an empty set matches nothing.
     */
    private static boolean containsChar(char[] charSet, char what) {
        for (char c : charSet)
            if (what == c) return true;
        return false;
    }

    /**
     * Each delimiter closes the current piece, and stays at its end unless removeDelimiters is
     * true. The last piece is always added, even when empty. "a,b;" split on ',' and ';' while
     * keeping delimiters gives "a,", "b;", "". An empty string gives one empty piece.
     */
    public static ArrayList<String> splitByChars(String str, char[] delimiterChars,
                                                 boolean removeDelimiters) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> result = new ArrayList<>();

        for (int ic = 0; ic < str.length(); ic++) {
            char c = str.charAt(ic);

            if (containsChar(delimiterChars, c)) {
                if (!removeDelimiters) {
                    sb.append(c);
                }
                result.add(sb.toString());
                sb = new StringBuilder();
            } else {
                sb.append(c);
            }
        }

        result.add(sb.toString());
        return result;
    }

    /**
     * Keeps empty pieces, including a trailing one: "a::b:" split on ':' gives "a", "", "b", "".
     */
    public static String[] split(String str, char delimiter) {
        if (str.indexOf(delimiter) < 0) {
            // Not found, return result immediately
            return new String[]{str};
        }
        ArrayList<String> result = new ArrayList<>();
        int eq;
        do {
            eq = str.indexOf(delimiter);
            if (eq > -1) {
                result.add(str.substring(0, eq));
                // A delimiter in the last position leaves nothing to take a substring of, so str
                // becomes empty and the loop ends. The final add then supplies the trailing empty
                // piece.
                if (eq + 1 == str.length()) {
                    str = "";
                    break;
                } else {
                    str = str.substring(eq + 1);
                }
            }
        }
        while (eq > -1);
        result.add(str);
        return result.toArray(new String[result.size()]);
    }

    /**
     * Removes at most one matching char from each end per call and recurses until neither end
     * matches: "--ab-" with '-' becomes "-ab", then "ab". Null and empty input are returned
     * unchanged.
     */
    public static String trimChars(String str, char[] charSet) {
        if (str == null || str.length() == 0) return str;

        int start = 0, end = str.length();
        if (containsChar(charSet, str.charAt(0))) start = 1;
        if (containsChar(charSet, str.charAt(str.length() - 1))) end = str.length() - 1;

        if (start <= 0 && end >= str.length())
            return str;
        // Reached when the whole string was one or two matching chars, such as "-" or "--".
        if (end - start < 1) return "";
        return trimChars(str.substring(start, end), charSet);
    }

    /**
     * Skips every char up to and including the space character, so control chars also count as
     * whitespace.
     */
    public static String trimLeadingWhitespace(String str) {
        int start = 0;
        while ((start < str.length()) && str.charAt(start) <= ' ') {
            ++start;
        }
        return str.substring(start);
    }
}
