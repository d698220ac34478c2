/*
 * Pairs a layer snapshot with an index. Lists of these form the tile sets that mosaic layers and
 * RestoreMosaicAction hold.
 */
package app.mosaic2;

import layer.LayerSnapshot;

public class LayerRef{
    private LayerSnapshot layer;
    private int index;


    public LayerRef(LayerSnapshot layer, int index) {
        this.layer = layer;
        this.index = index;
    }

    public LayerSnapshot getLayer() {
        return layer;
    }

    public int getIndex() {
        return index;
    }
}
