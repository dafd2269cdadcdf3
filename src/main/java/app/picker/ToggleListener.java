package app.picker;

/**
 * Told each time a PopupHost is shown (on = true) or hidden (on = false).
 */
public interface ToggleListener {
    /**
     * Called once per switch, and host tells apart the hosts one listener serves.
     */
    void onToggle(PopupHost host, boolean on);
}
