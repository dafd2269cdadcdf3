/*
 * Callback that receives a new integer value.
 */
package app.keypad;

public interface ValueListener {
	public void onValueChanged(int value);
}
