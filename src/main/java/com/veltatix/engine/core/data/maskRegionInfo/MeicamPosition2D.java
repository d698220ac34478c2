/*
 * Mutable float x and y pair, serializable so that mask regions holding it can be deep-copied.
 */
package com.veltatix.engine.core.data.maskRegionInfo;

import java.io.Serializable;

public class MeicamPosition2D implements Serializable, Cloneable {
    public float x, y;

    public MeicamPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

}
