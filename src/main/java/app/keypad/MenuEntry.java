/*
 * Contract that lets a menu panel set and read a row's text, symbol, state and tag.
 */
package app.keypad;

import app.icon.Icon;

public interface MenuEntry {
	public void setText(String text);
	public void setSymbol(Icon symbol);
	public Icon getSymbol();
	public void setEnabled(boolean enabled);
	public void setPressedBackground(int col);
	public Object getTag();
}
