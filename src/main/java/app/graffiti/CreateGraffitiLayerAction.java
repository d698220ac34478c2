/*
 * Undoable action that inserts a new graffiti layer under the layer whose id it stores, at a
 * stored child index; GraffitiActionHandler performs the insert and reverses it by removing that
 * layer.
 */
package app.graffiti;

import com.bririlin.lorlatro.layers.LGLayer;

import layer.action.LayerAction;

public class CreateGraffitiLayerAction extends LayerAction {
    private final String layerId;
    private final int zIndex;

    public CreateGraffitiLayerAction(LGLayer layer, String layerId, int index, GraffitiPathData path) {
        super(layer);
        this.layerId = layerId;
        this.zIndex = index;
    }

    @Override
    public String describe() {
        return "CreateGraffitiLayerAction:" + getLayer().getUniqueId();
    }

    public int getZIndex() {
        return zIndex;
    }

    public String getLayerId() {
        return layerId;
    }

}
