package actions;

import app.imagecache.TransformState;

import layer.action.LayerStateAction;

/**
 * A layer action by layer id that also carries the layer's transform state, which the handler
 * updates when the action is done or undone.
 */
public class LayerAction extends LayerStateAction {
    private final TransformState transformState;

    public LayerAction(String layerId, TransformState transformState) {
        super(layerId);
        this.transformState = transformState;
    }

    public TransformState getTransformState() {
        return transformState;
    }
}
