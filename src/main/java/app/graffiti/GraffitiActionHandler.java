/*
 * Applies and reverses the two graffiti actions for the editor's action system: adding a stroke to
 * a graffiti layer, and inserting a new graffiti layer under a parent found through the Editor.
 * Both doAction and undoAction branch on the action's type and return false for any other type.
 * getActionTypes therefore lists exactly the two types this handler understands.
 */
package app.graffiti;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.GraffitiLayer;
import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;

import java.util.ArrayList;
import java.util.List;

import editor.Editor;
import layer.action.Action2;
import layer.action.ActionHandler;

public class GraffitiActionHandler implements ActionHandler {
    private final Class<? extends Action2>[] actionTypes = new Class[] {AddGraffitiPathAction.class, CreateGraffitiLayerAction.class };
    public final Editor layerManager;

    public GraffitiActionHandler(Editor layerManager) {
        this.layerManager = layerManager;
    }

    @Override
    public boolean doAction(LGLayer layer, Action2 action, HandleResult result) {
        // The layer is cast before the action type is checked, so callers must pass a
        // GraffitiLayer for either action.
        GraffitiLayer graffitiLayer = (GraffitiLayer) layer;
        if (action instanceof AddGraffitiPathAction) {
            GraffitiPathData path = ((AddGraffitiPathAction) action).getPath();
            if (path == null) {
                return false;
            }
            List<GraffitiPathData> paths = graffitiLayer.getStrokes();
            // A layer with no stroke list yet gets a fresh one, which setStrokes then installs.
            if (paths == null) {
                paths = new ArrayList<>();
            }
            paths.add(path);
            graffitiLayer.setStrokes(paths);
        } else if (action instanceof CreateGraffitiLayerAction) {
            CreateGraffitiLayerAction createAction = (CreateGraffitiLayerAction) action;
            String layerId = createAction.getLayerId();
            LGLayer parent = layerManager.getLayerById(layerId);
            if (!(parent instanceof PreComposeLayer)) {
                return false;
            }
            PreComposeLayer layerParent = (PreComposeLayer)parent;
            // An index past the end appends: with 3 children, a z-index of 5 passes -1 to add at
            // the end, while a z-index of 1 inserts at position 1.
            if (layerParent.getChildCount() <= createAction.getZIndex()) {
                layerParent.addChild(createAction.getLayer(), -1);
            } else {
                layerParent.addChild(createAction.getLayer(), createAction.getZIndex());
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean undoAction(LGLayer layer, Action2 action, HandleResult result) {
        boolean r = false;
        GraffitiLayer graffitiLayer = (GraffitiLayer) layer;
        if (action instanceof AddGraffitiPathAction) {
            GraffitiPathData path = ((AddGraffitiPathAction) action).getPath();
            if (path != null) {
                r = true;
                List<GraffitiPathData> paths = graffitiLayer.getStrokes();
                // Removal goes by equals, which GraffitiPathData does not override, so only the
                // identical stroke object is removed; the result is true whenever the action holds
                // a path, even if the list lacked it.
                if (paths != null) {
                    paths.remove(path);
                }
                graffitiLayer.setStrokes(paths);
            }
        } else if (action instanceof CreateGraffitiLayerAction) {
            CreateGraffitiLayerAction createAction = (CreateGraffitiLayerAction) action;
            String layerId = createAction.getLayerId();
            LGLayer parent = layerManager.getLayerById(layerId);
            if (parent instanceof PreComposeLayer) {
                // The result tells whether the parent actually held the layer; a missing parent,
                // or one that is not a PreComposeLayer, leaves r false.
                r = ((PreComposeLayer) parent).removeChild(createAction.getLayer());
            }
        }
        return r;
    }

    @NonNull
    @Override
    public Class<? extends Action2>[] getActionTypes() {
        return actionTypes;
    }
}
