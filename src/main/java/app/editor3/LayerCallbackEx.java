package app.editor3;

/**
 * The editor's pop layer as handed to a layer host through setPopLayer: shows at most one pop panel.
 */
public interface LayerCallbackEx {
    void showPanel(PopPanel popPanel);

    PopPanel getShowingPopPanel();

    void removePanel(PopPanel panel);
}
