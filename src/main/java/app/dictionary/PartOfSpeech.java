/*
 * Turns numeric part-of-speech codes into display labels. Before init has run, labelFor answers
 * from the fixed English switch in defaultLabel. Afterwards it reads the map built once from
 * string resources, and codes missing from that map still fall back to the switch.
 */
package app.dictionary;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.util.Strings;

/** Maps part-of-speech codes to localized labels, falling back to English names until {@link #init} has run. */
public class PartOfSpeech {

	private static PartOfSpeech instance;

	private final Map<Integer, String> labels = new HashMap<>();

	/**
	 * Codes -1 and 0 map to an empty label and 17 to an asterisk, while 1 to 16 read resources, so
	 * their text follows the locale of the context given to the first init.
	 */
	private PartOfSpeech(Context context) {
		labels.put(-1, "");
		labels.put(0, "");
		labels.put(1, Strings.get(context, "abbreviation"));
		labels.put(2, Strings.get(context, "adjective"));
		labels.put(3, Strings.get(context, "adverb"));
		labels.put(4, Strings.get(context, "article"));
		labels.put(5, Strings.get(context, "auxiliaryVerb"));
		labels.put(6, Strings.get(context, "conjunction"));
		labels.put(7, Strings.get(context, "interjection"));
		labels.put(8, Strings.get(context, "noun"));
		labels.put(9, Strings.get(context, "particle"));
		labels.put(10, Strings.get(context, "phrase"));
		labels.put(11, Strings.get(context, "prefix"));
		labels.put(12, Strings.get(context, "preposition"));
		labels.put(13, Strings.get(context, "pronoun"));
		labels.put(14, Strings.get(context, "suffix"));
		labels.put(15, Strings.get(context, "unknown"));
		labels.put(16, Strings.get(context, "verb"));
		labels.put(17, "*");
	}

	static String labelFor(int code) {
		PartOfSpeech instance = PartOfSpeech.instance;
		return instance == null ? defaultLabel(code) : instance.lookupLabel(code);
	}

	private String lookupLabel(int code) {
		// A code such as 42 is absent from the map and falls through to defaultLabel, which
		// returns an empty string.
		return labels.containsKey(code) ? labels.get(code) : defaultLabel(code);
	}

	private static String defaultLabel(int code) {

		switch (code) {

			case 17:
				return "*";

			case 16:
				return "verb";

			case 15:
				return "unknown";

			case 14:
				return "suffix";

			case 13:
				return "pronoun";

			case 12:
				return "preposition";

			case 11:
				return "prefix";

			case 10:
				return "phrase";

			case 9:
				return "particle";

			case 8:
				return "noun";

			case 7:
				return "interjection";

			case 6:
				return "conjunction";

			case 5:
				return "auxiliary verb";

			case 4:
				return "article";

			case 3:
				return "adverb";

			case 2:
				return "adjective";

			case 1:
				return "abbreviation";
		}
		return "";
	}

	public static void init(Context context) {

		// Only the first call builds the map; later calls, even with another context, keep the
		// labels built then.
		if (instance == null) {
			instance = new PartOfSpeech(context);
		}
	}
}
