/*
 * Callback reporting a selected view together with its WordCard.
 */
package app.menu;

import android.view.View;
import app.dictionary.WordCard;

public interface ItemSelectListener {
	public void onItemSelect(View view, WordCard section);		
}
