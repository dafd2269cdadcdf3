package app.dictionary;

/** Text stored as "number#text". */
public class NumberedText {

	private final Integer number;

	private final String text;

	NumberedText(String rawText) {
		// A text without '#' makes indexOf return -1 and substring throw, and a non-numeric
		// prefix throws NumberFormatException.
		int index = rawText.indexOf('#');
		number = Integer.parseInt(rawText.substring(0, index));
		text = rawText.substring(index+1);
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Number 0 prints as a single space, hiding the text.
		return number == 0 ? " " : number + "#" + text;
	}
}
