package layer.action;

import com.bririlin.lorlatro.layers.LGLayer;

/**
 * A layer action holding its layer (e.g. a newly created layer to insert).
 */
public class LayerAction extends SingleLayerAction {
    public LayerAction(LGLayer layer) {
        super(layer);
    }
}
