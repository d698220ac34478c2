/*
 * Undoable action carrying one graffiti stroke for the layer with the given id;
 * GraffitiActionHandler appends the stroke on do and removes it on undo.
 */
package app.graffiti;

import layer.action.LayerStateAction;

public class AddGraffitiPathAction extends LayerStateAction {
    private final GraffitiPathData graffitiPath;

    public AddGraffitiPathAction(String layerId, GraffitiPathData path) {
        super(layerId);
        graffitiPath = path;
    }

    @Override
    public String describe() {
        return "AddGraffitiPathAction:" + getName();
    }

    public GraffitiPathData getPath() {
        return graffitiPath;
    }
}
