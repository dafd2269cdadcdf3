/*
 * Works out asset paths for dictionary data. fileNameFor reduces the first one or two characters
 * of a search pattern to a bucket name made of a letter from alphabet and a digit from 0 to 7. For
 * the languages it handles, it first maps script letters onto that alphabet. The path builders
 * join fixed folder names with language codes and a file name, and patterns that fit no bucket go
 * to unknow.mer.
 */
package app.dictionary;

import java.util.ArrayList;

import app.language.CharacterList;

/** Builds asset file paths: transliteration buckets (a0-, k1-, …) and sample/content chunk names. */
final class WordFileNames {

	/**
	 * Membership and position in this list drive every bucket. A character is usable only if it
	 * appears here, and its index sets the digit. The list holds only lowercase letters, so
	 * reordering it renames the buckets and uppercase Latin letters do not match.
	 */
	static final ArrayList<Character> alphabet = new CharacterList("abcdefghijklmnoprstuvyzwxq");

	/**
	 * Each script table returns a letter of alphabet for the characters it lists and 'q' for
	 * anything else, so an unlisted character still lands in the q bucket rather than unknow.mer.
	 */
	private static char arabicToLatin(final char c) {
		switch (c) {
			case '\u0628':
				return 'k';
			case '\u062a':
				return 'b';
			case '\u062b':
				return 'p';
			case '\u0639':
				return 'u';
			case '\u0641':
				return 'v';
			case '\u0642':
				return 'r';
			case '\u0643':
				return 'j';
			case '\u0644':
				return 'y';
			case '\u0645':
				return 'd';
			case '\u0646':
				return 't';
			case '\u062c':
				return 'l';
			case '\u062d':
				return 'e';
			case '\u062e':
				return 'h';
			case '\u062f':
				return 'i';
			case '\u0630':
				return 'f';
			case '\u0631':
				return 'c';
			case '\u0633':
				return 'o';
			case '\u0634':
				return 'n';
			case '\u0635':
				return 'w';
			case '\u0636':
				return 'm';
			case '\u0637':
				return 'a';
			case '\u0638':
				return 'x';
			case '\u0627':
				return 'g';
			case '\u0648':
				return 's';
			case '\u0632':
				return 'z';
		}
		return 'q';
	}

	private static char cyrillicToLatin(final char c) {
		switch (c) {
			case 1072:
				return 'a';
			case 1073:
				return 'b';
			case 1090:
			case 1094:
				return 't';
			case 1074:
				return 'v';
			case 1075:
				return 'g';
			case 1076:
				return 'd';
			case 1077:
			case 1101:
				return 'e';
			case 1078:
				return 'j';
			case 1079:
				return 'z';
			case 1080:
				return 'i';
			case 1081:
				return 'y';
			case 1091:
			case 1102:
			case 1103:
				return 'u';
			case 1087:
				return 'p';
			case 1092:
				return 'f';
			case 1093:
				return 'h';
			case 1084:
				return 'm';
			case 1085:
				return 'n';
			case 1082:
				return 'k';
			case 1083:
				return 'l';
			case 1086:
			case 1105:
				return 'o';
			case 1095:
				return 'c';
			case 1089:
			case 1096:
			case 1097:
				return 's';
			case 1098:
				return 'w';
			case 1100:
				return 'x';
			case 1099:
				return 'l';
			case 1088:
				return 'r';
		}
		return 'q';
	}

	private static char greekToLatin(final char c) {
		switch (c) {
			case '\u03b1':
				return 'e';
			case '\u03b2':
				return 'f';
			case '\u03b6':
				return 'j';
			case '\u03b7':
				return 'k';
			case '\u03b8':
				return 'l';
			case '\u03b9':
				return 'm';
			case '\u03ba':
				return 'n';
			case '\u03bb':
				return 'o';
			case '\u03c3':
				return 'v';
			case '\u03c4':
				return 'y';
			case '\u03c0':
				return 't';
			case '\u03bc':
				return 'p';
			case '\u03c1':
				return 'u';
			case '\u03c8':
				return 'y';
			case '\u03c6':
				return 'w';
			case '\u03c7':
				return 'x';
			case '\u03c5':
				return 'z';
			case '\u03b5':
				return 'i';
			case '\u03c9':
				return 'w';
			case '\u03b3':
				return 'g';
			case '\u03b4':
				return 'h';
			case '\u03bf':
				return 's';
			case '\u03ad':
				return 'b';
			case '\u03ae':
				return 'c';
			case '\u03af':
				return 'd';
			case '\u03cc':
				return 'o';
			case '\u03ac':
				return 'a';
			case '\u03cb':
				return 'u';
			case '\u03ce':
				return 'w';
			case '\u03cd':
				return 'u';
			case '\u03be':
				return 'r';
		}
		return 'q';
	}

	private static char hebrewToLatin(final char c) {
		switch (c) {
			case '\u05d0':
				return 'a';
			case '\u05d1':
				return 'j';
			case '\u05d2':
				return 'n';
			case '\u05d3':
				return 'v';
			case '\u05d4':
				return 'i';
			case '\u05d5':
				return 's';
			case '\u05d6':
				return 'h';
			case '\u05d7':
				return 'b';
			case '\u05d8':
				return 'u';
			case '\u05d9':
				return 'r';
			case '\u05da':
				return 'z';
			case '\u05db':
				return 'm';
			case '\u05dc':
				return 'd';
			case '\u05dd':
				return 'x';
			case '\u05de':
				return 'g';
			case '\u05df':
				return 'w';
			case '\u05e0':
				return 'e';
			case '\u05e1':
				return 'o';
			case '\u05e2':
				return 'f';
			case '\u05e4':
				return 't';
			case '\u05e6':
				return 'y';
			case '\u05e7':
				return 'c';
			case '\u05e8':
				return 'l';
			case '\u05e9':
				return 'k';
			case '\u05ea':
				return 'p';
		}
		return 'q';
	}

	private static char devanagariToLatin(final char c) {
		switch (c) {
			case 2309:
			case 2310:
				return 'a';
			case 2311:
			case 2312:
				return 'c';
			case 2313:
			case 2314:
				return 'e';
			case 2319:
				return 'g';
			case 2320:
			case 2323:
				return 'i';
			case 2324:
			case 2325:
				return 'k';
			case 2326:
				return 'm';
			case 2327:
				return 'o';
			case 2328:
				return 'r';
			case 2330:
				return 'v';
			case 2331:
				return 'z';
			case 2332:
				return 'x';
			case 2333:
				return 'y';
			case 2335:
				return 'u';
			case 2336:
				return 's';
			case 2337:
			case 2338:
				return 'p';
			case 2340:
			case 2341:
				return 'n';
			case 2342:
			case 2343:
				return 'l';
			case 2344:
				return 'j';
			case 2346:
				return 'w';
			case 2347:
				return 'j';
			case 2348:
			case 2349:
				return 'h';
			case 2350:
				return 's';
			case 2351:
			case 2352:
				return 'f';
			case 2354:
			case 2357:
				return 'd';
			case 2358:
			case 2361:
				return 'b';
			case 2360:
				return 'g';
			case 2393:
				return 'm';
		}
		return 'q';
	}

	/**
	 * Gives Database/<source><target>/Contents/<fileName>.mer, appending the extension to whatever
	 * name is passed.
	 */
	static String buildContentPath(String sourceCode, String targetCode, String fileName) {
		return "Database/" + sourceCode + targetCode + "/" + "Contents" + "/" + fileName + ".mer";
	}

	static String fileNameFor(String pattern, String lang) {
		if (pattern.length() == 0)
			return "unknow.mer";
		// A single character is used only if it is already in alphabet; no script mapping is
		// tried, so a lone non-Latin character yields unknow.mer.
		if (pattern.length() == 1) {
			if (alphabet.contains(pattern.charAt(0))) {
				return pattern.charAt(0) + "0" + ".mer";
			} else {
				return "unknow.mer";
			}
		}
		char c0 = pattern.charAt(0);
		char c1 = pattern.charAt(1);
		// Each character is mapped only when it is not already in alphabet, so mixed Latin and
		// native text keeps its Latin letters.
		if (lang.equals("ar")) {
			if (!alphabet.contains(c0))
				c0 = arabicToLatin(c0);
			if (!alphabet.contains(c1))
				c1 = arabicToLatin(c1);
		} else if (lang.equals("el")) {
			if (!alphabet.contains(c0))
				c0 = greekToLatin(c0);
			if (!alphabet.contains(c1))
				c1 = greekToLatin(c1);
		} else if (lang.equals("ja") || lang.equals("zh")) {
			// CJK characters pick a bucket letter by code point range
			if (!alphabet.contains(c0)) {
				// The accepted range of 12000 to 40000 keeps (c0 - 12000) / 1100 between 0 and 25,
				// a valid alphabet index, and c0 % 500 / 70 between 0 and 7. For c0 = 20000 this
				// gives index 7, which is h, and digit 0, so h0.mer. A Latin first character skips
				// this and takes the shared rule below with c1 unmapped.
				if (c0 < 0x2ee0 || c0 > 0x9c40)
					return "unknow.mer";
				char first = alphabet.get((c0 - 12000) / 1100);
				int second = (c0 % 500) / 70;
				return String.valueOf(first) + second + ".mer";
			}
		} else if (lang.equals("ko")) {
			// Hangul syllables pick a bucket letter by code point range
			if (!alphabet.contains(c0)) {
				// Here the range 44000 to 56000 gives indexes 0 to 24; for c0 = 44750, 750 / 500 =
				// 1 picks b and 250 / 70 = 3, so b3.mer.
				if (c0 < 0xabe0 || c0 > 0xdac0)
					return "unknow.mer";
				char first = alphabet.get((c0 - 44000) / 500);
				int second = (c0 % 500) / 70;
				return String.valueOf(first) + second + ".mer";
			}
		} else if (lang.equals("iw")) {
			if (!alphabet.contains(c0))
				c0 = hebrewToLatin(c0);
			if (!alphabet.contains(c1))
				c1 = hebrewToLatin(c1);
		} else if (lang.equals("hi")) {
			if (!alphabet.contains(c0))
				c0 = devanagariToLatin(c0);
			if (!alphabet.contains(c1))
				c1 = devanagariToLatin(c1);
		} else if (lang.equals("ru") || lang.equals("uk") || lang.equals("bg") || lang.equals("mk")) {
			if (!alphabet.contains(c0))
				c0 = cyrillicToLatin(c0);
			if (!alphabet.contains(c1))
				c1 = cyrillicToLatin(c1);
		}
		int secondIndex;
		int digit;
		// The digit is the second character's alphabet index divided by 3, capped at 7. For to, o
		// sits at index 14, giving t4.mer, while x at index 24 would give 8 and is capped to 7. An
		// unusable second character gives digit 0.
		if (alphabet.contains(c0)) {
			if ((secondIndex = alphabet.indexOf(c1)) < 0)
				return c0 + "0" + ".mer";
			if ((digit = secondIndex / 3) > 7)
				digit = 7;
			return String.valueOf(c0) + digit + ".mer";
		}
		return "unknow.mer";
	}

	/**
	 * Same folder scheme as buildContentPath, but under Headers and with no extension added.
	 */
	static String buildHeaderPath(String sourceCode, String targetCode, String fileName) {
		return "Database/" + sourceCode + targetCode + "/" + "Headers" + "/" + fileName;
	}

	/**
	 * Groups ids by thousands: 2345 and 2999 both give 2000.mer, 12345 gives 12000.mer, and ids
	 * below 1000 give 0000.mer.
	 */
	private static String sampleBlockName(final int id) {
		return id / 1000 + "000" + ".mer";
	}

	static String samplePath(String language, int displayId) {
		return "Database/Samples/" + language + "/" + sampleBlockName(displayId);
	}
}
