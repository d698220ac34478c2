package app.editor3;

/**
 * The editor's menu top bar as handed to a layer host through setMenuTopBar; hosts cast it to the
 * concrete top bar to show or hide the brush preview.
 */
public interface LayerSelection {
}
