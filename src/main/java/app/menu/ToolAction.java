/*
 * Actions that ToolBar buttons carry as tags and report on click.
 */
package app.menu;

public enum ToolAction {
    Spech,
    Copy,
    Share,
    Translate,
    Detail
}
