package app.picker;

/**
 * Something that shows and hides itself over a layout (a Popup, a SearchBar); its ToggleListener
 * hears which one switched.
 */
public interface PopupHost {
}
