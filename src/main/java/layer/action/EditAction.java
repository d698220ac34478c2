package layer.action;

import com.bririlin.lorlatro.layers.LGLayer;

/**
 * Adds or removes a layer inside a parent: the layer itself, the parent's id and the index the
 * layer takes among the parent's children.
 */
public class EditAction extends SingleLayerAction {
    private final String targetId;
    private final int index;

    public EditAction(LGLayer layer, String targetId, int index) {
        super(layer);
        this.targetId = targetId;
        this.index = index;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getIndex() {
        return index;
    }
}
