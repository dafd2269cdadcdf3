/*
 * Callback for a clicked view paired with the ToolAction it requests.
 */
package app.menu;

import android.view.View;

public interface ItemClickListener {
	public void onItemClick(View v, ToolAction action);
}
