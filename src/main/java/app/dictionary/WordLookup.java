/*
 * Finds dictionary candidates for the accent-folded first two characters of a query and keeps that
 * prefix as key, so callers can check whether a new query needs a fresh lookup. Both lookup
 * methods call substring(0, 2), so the query must hold at least two characters.
 */
package app.dictionary;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.language.Language;

public class WordLookup {

	private Language sourceLanguage;

	private String key;

	boolean differsFromKey(String query) {
		return query != null && !query.isEmpty() && query.length() >= 2
				&& !TextFolder.foldAccents(query.substring(0, 2)).equals(key);
	}

	/**
	 * Null, empty or one-character queries never need a reload; otherwise a new prefix or a
	 * language change since the last search triggers one.
	 */
	public boolean needsReload(String query, Language language) {
		return query != null && !query.isEmpty() && query.length() >= 2
				&& (!TextFolder.foldAccents(query.substring(0, 2)).equals(key) || this.sourceLanguage != language);
	}

	ArrayList<WordCard> collectResults(Context context, String query, Language firstLanguage, Language secondLanguage) {

		this.key = TextFolder.foldAccents(query.substring(0, 2));

		ArrayList<WordCard> result = AssetDictionary.findCandidates(context, this.key,
				firstLanguage, secondLanguage);

		ArrayList<WordCard> secondResult = AssetDictionary.findCandidates(context, this.key,
				secondLanguage, firstLanguage);

		// Both directions are merged when both return results, a lone result is kept, and null is
		// returned if neither finds anything. This method does not update sourceLanguage.
		if (result != null && secondResult != null) {

			result.addAll(secondResult);

		} else

			if (secondResult != null)

				result = secondResult;

		if (result != null)

			Collections.sort(result, new Comparator<WordCard>() {

			@Override
			public int compare(WordCard lhs, WordCard rhs) {
				return lhs.getKey().compareTo(rhs.getKey());
			}

		});

		return result;
	}

	public ArrayList<WordCard> search(Context context, String query, Language source, Language target) {

		this.key = TextFolder.foldAccents(query.substring(0, 2));

		this.sourceLanguage = source;

		return AssetDictionary.findCandidates(context, this.key, source, target);

	}

}
