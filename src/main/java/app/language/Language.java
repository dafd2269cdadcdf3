package app.language;

import java.util.HashMap;
import java.util.Locale;

import app.R;

/**
 * A dictionary language, named by its two-letter code (en, de, ru, …).
 */
public class Language {

    /** Shared instances, so that languages from fromCode can be compared with ==. */
    private static final HashMap<String, Language> instances = new HashMap<>();

    private final String code;
    private final Locale locale;

    /**
     * This is a separate instance from the one fromCode shares, so == with it is false. equals is
     * not overridden either.
     */
    public Language(String code) {
        this.code = code;
        this.locale = new Locale(code);
    }

    /** The same instance for the same code on every call. */
    public static Language fromCode(String code) {
        Language language = instances.get(code);
        if (language == null) {
            language = new Language(code);
            instances.put(code, language);
        }
        return language;
    }

    public static String toCode(Language language) {
        return language.getCode();
    }

    /** The code as given: Locale may rewrite some codes ("iw" becomes "he"). */
    public String getCode() {
        return code;
    }

    public Locale getLocale() {
        return locale;
    }

    /** The English name of the language: "German", "Russian", … */
    public String getName() {
        return locale.getDisplayLanguage(Locale.ENGLISH);
    }

    /** The drawable flag_&lt;code&gt;, or 0 when there is none. */
    public int getFlagResource() {
        try {
            // The field is found by name through reflection, so only a drawable named exactly
            // flag_ plus the code counts, e.g. flag_de.
            return R.drawable.class.getField("flag_" + code).getInt(null);
        } catch (Exception e) {
            // Any lookup failure gives 0.
            return 0;
        }
    }
}
