/*
 * Callback reporting a chosen WordCard, without a view.
 */
package app.menu;

import app.dictionary.WordCard;

public interface TypeSelectListener {
	public void onSelect(WordCard section);
}
