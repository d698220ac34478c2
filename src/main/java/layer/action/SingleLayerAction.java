package layer.action;

import com.bririlin.lorlatro.layers.LGLayer;

/**
 * An action that carries the layer it works on.
 */
public class SingleLayerAction extends Action2 {
    private final LGLayer layer;

    public SingleLayerAction(LGLayer layer) {
        this.layer = layer;
    }

    public LGLayer getLayer() {
        return layer;
    }
}
