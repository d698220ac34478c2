/*
 * Adds access to the currently selected layer on top of hit testing.
 */
package lorlatro.layer;

import com.bririlin.lorlatro.layers.LGLayer;

public interface LayerSelectionHandler extends LayerHitTester {

    LGLayer getSelectLayer();


}
