package app.layer2;

import lorlatro.layer.LayerBinding;

/**
 * A layer that draws from an image binding and hands it out.
 */
public interface DrawParamsProvider {
    LayerBinding getDrawParams();
}
