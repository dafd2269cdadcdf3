package app.dictionary;

/** Text stored as "number#text". */
public class NumberedText {

	private final Integer number;

	private final String text;

	NumberedText(String rawText) {
		// 35 is '#'; the text has no '#', so indexOf returns -1 and substring throws, and a
		// non-numeric prefix throws NumberFormatException.
		int index = rawText.indexOf(35);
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
