/*
 * Builds a grid of German noun forms from one dictionary line: create looks the noun up and fills
 * a four-by-two array of article-plus-form strings, and the private constructor lays out a header
 * row and one row per case. Only the form cells get the shared touch listener, which passes their
 * text, minus the article, to one static listener. Because spacing, the touch timestamp and the
 * listener are static, all instances share them.
 */
package app.dictionary;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.StringUtils;

/** Four-case declension table (singular and plural) of a German noun; touching a form cell notifies the listener. */
public class DeclensionView extends LinearLayout {

	/**
	 * Set at the start of the constructor, before any createCell call reads it for bottom margins;
	 * the header's top margin is four times this value.
	 */
	private static int spacing;

	/**
	 * Each article array is indexed by case in caseNames order, with the index taken from the
	 * field position in create.
	 */
	private static final String[] pluralArticles = new String[] { "die ", "der ", "den ", "die " };

	private static final String[] feminineArticles = new String[] { "die ", "der ", "der ", "die " };

	private static final String[] masculineArticles = new String[] { "der ", "des ", "dem ", "den " };

	private static final String[] neuterArticles = new String[] { "das ", "des ", "dem ", "das " };

	private static final String[] caseNames = new String[] { "Nominativ", "Genitiv", "Dativ", "Akkusativ" };

	private static long lastTouchTime;

	private static DeclensionView.WordTapListener wordTapListener;

	/** A quick tap reports action 0; a touch held longer than a second reports action 1 once. */
	private static final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (view instanceof TextView) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					lastTouchTime = System.currentTimeMillis();
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
						&& (System.currentTimeMillis() - lastTouchTime) < 1000L
						&& (System.currentTimeMillis() - lastTouchTime) > 0L) {
					if (DeclensionView.wordTapListener != null)
						DeclensionView.wordTapListener.onWordTapped(DeclensionView.stripArticle(((TextView) view).getText()), 0);
				} else if ((System.currentTimeMillis() - lastTouchTime) > 1000L) {
					// Reached on any later event once more than a second has passed, such as a
					// move or the final ACTION_UP. The large offset makes the elapsed time
					// negative, so neither this branch nor the tap branch fires again until the
					// next ACTION_DOWN resets it.
					lastTouchTime += 100000000L;
					if (DeclensionView.wordTapListener != null)
						DeclensionView.wordTapListener.onWordTapped(DeclensionView.stripArticle(((TextView) view).getText()), 1);
				}
			}
			// Not consuming the event leaves it to the clickable TextView, whose own handling
			// keeps later move and up events flowing to this listener.
			return false;
		}
	};

	private DeclensionView(Context context, String[][] rows) {
		super(context);
		spacing = DisplayUtils.dpToPx(context, 5.0F);
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, spacing * 4, 0, 0);
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		// Weights 1, 2 and 2 out of 5 give the case label one fifth of the width and each number
		// column two fifths; createCell sets width 0 so the weight alone decides.
		headerRow.setWeightSum(5.0F);
		headerRow.setLayoutParams(layoutParams);
		headerRow.addView(createCell(context, false, 1.0F));
		TextView singularHeader = createCell(context, false, 2.0F);
		singularHeader.setText("Singular");
		headerRow.addView(singularHeader);
		TextView cell = createCell(context, false, 2.0F);
		cell.setText("Plural");
		headerRow.addView(cell);
		addView(headerRow);
		byte caseIndex = 0;
		while (caseIndex < rows.length) {
			LinearLayout caseRow = new LinearLayout(context);
			caseRow.setOrientation(LinearLayout.HORIZONTAL);
			caseRow.setWeightSum(5.0F);
			TextView caseLabel = createCell(context, false, 1.0F);
			caseLabel.setText(caseNames[caseIndex]);
			caseLabel.setGravity(Gravity.LEFT);
			caseLabel.setPadding(spacing * 2, 0, 0, 0);
			caseLabel.setSingleLine(true);
			caseRow.addView(caseLabel);
			cell = createCell(context, true, 2.0F);
			cell.setText(rows[caseIndex][0]);
			cell.setOnTouchListener(touchListener);
			caseRow.addView(cell);
			cell = createCell(context, true, 2.0F);
			cell.setText(rows[caseIndex][1]);
			cell.setOnTouchListener(touchListener);
			caseRow.addView(cell);
			addView(caseRow);
			caseIndex++;
		}
	}

	private static String articleFor(String gender, int index) {

		switch (gender) {

			case "f":
				return feminineArticles[index];

			case "m":
				return masculineArticles[index];

			case "n":
				return neuterArticles[index];

        }

		// An unknown gender code yields no article, so the singular cell shows the bare form.
		return "";
	}

	/**
	 * Returns null when no line is found or the line does not split into exactly six '|' fields.
	 * fields[1] is the gender code, and fields[2] to fields[5] are the four cases, each written as
	 * singular#plural, where '$' stands for the noun and '-' leaves the cell empty. With noun Tag,
	 * gender m and field $es#$e at index 3, the genitive row becomes des Tages and der Tage.
	 */
	public static DeclensionView create(Context context, String noun) {

		String line = AssetDictionary.findNounLine(context, noun);
		if (line == null)

			return null;

		String[] fields = StringUtils.split(line, '|');

		if (fields.length != 6)

			return null;

		String[][] forms = new String[4][2];

		for (int i = 2; i < fields.length; i++) {

			// Each case field needs a '#' because parts[1] is always read.
			String[] parts = StringUtils.split(fields[i], '#');

			forms[i - 2][0] = "-".equals(parts[0]) ? ""
					: articleFor(fields[1], i - 2) + parts[0].replace("$", noun);

			// Plural always uses the plural article set regardless of gender.
			forms[i - 2][1] = "-".equals(parts[1]) ? ""
					: pluralArticles[i - 2] + parts[1].replace("$", noun);

		}

		return new DeclensionView(context, forms);
	}

	private static TextView createCell(Context context, boolean emphasized, float weight) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, spacing);
		layoutParams.weight = weight;
		layoutParams.width = 0;
		TextView textView = new TextView(context);
		textView.setTextColor(AppSettings.getFontColor());
		// Form cells are 2 units and label cells 5 units smaller than the configured font size,
		// and only form cells are clickable.
		textView.setTextSize(AppSettings.getFontSize() - (emphasized ? 2.0F : 5.0F));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setAlpha(emphasized ? 1.0F : 0.7F);
		if (emphasized)
			textView.setClickable(true);
		textView.setLayoutParams(layoutParams);
		return textView;
	}

	/** Removes the leading article from a cell so only the noun form remains. */
	private static String stripArticle(CharSequence input) {

		String text = input.toString();

		int index = text.indexOf(" ");

		// Without a space the whole text is returned, and that includes empty cells.
		if (index == -1)

			return text;

		return text.substring(index + 1);

	}

	/**
	 * The listener goes into the static field, so it applies to every instance's cells.
	 */
	public void setOnTouchAction(DeclensionView.WordTapListener listener) {
		wordTapListener = listener;
	}

	public interface WordTapListener {

		void onWordTapped(String word, int action);
	}
}
