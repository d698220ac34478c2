package action;

import com.bririlin.lorlatro.layers.LGLayer;

import layer.action.EditAction;

/**
 * Records where a layer stood in its parent (parent id and index) when it was taken out, so undo
 * can put it back at the same place.
 */
public class LayerPositionAction extends EditAction {

    public LayerPositionAction(LGLayer layer, String parentId, int index) {
        super(layer, parentId, index);
    }

    @Override
    public String describe() {
        return "LayerPositionAction:" + getTargetId() + "@" + getIndex();
    }
}
