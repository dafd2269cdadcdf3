package app.dictionary;

/** A word with an index and its {@link LabelSize} items. */
public class WordEntry {

	/**
	 * Plain holder with no validation; the senses array is stored and returned as given.
	 */
	private int index;

	private LabelSize[] senses;

	private String word;

	public int getIndex() {
		return index;
	}

	public String getWord() {
		return word;
	}

	public LabelSize[] getSenses() {
		return senses;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setSenses(LabelSize[] senses) {
		this.senses = senses;
	}
}
