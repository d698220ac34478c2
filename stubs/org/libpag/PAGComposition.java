// Stand-in for the PAG animation engine (libpag, not taken from a registry here): a composition's size, duration
// (microseconds), frame rate and layers.
package org.libpag;

import java.util.ArrayList;
import java.util.List;

public class PAGComposition extends PAGLayer {
    protected int width;
    protected int height;
    protected float frameRate = 30f;
    protected final List<PAGLayer> layers = new ArrayList<>();

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public float frameRate() {
        return frameRate;
    }

    public void addLayer(PAGLayer layer) {
        layers.add(layer);
    }

    public boolean removeLayer(PAGLayer layer) {
        return layers.remove(layer);
    }
}
