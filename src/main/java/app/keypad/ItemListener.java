/*
 * Callback for a chosen menu entry, passing the entry and a string tag.
 */
package app.keypad;

public interface ItemListener{
	public void onItemSelected(MenuEntry entry, String tag);
}
