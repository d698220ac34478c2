/*
 * Mutable float transform values (scale, translation, rotation, last and view scale, opacity),
 * defaulting to scale 1, no offset or rotation, and opacity 1.
 */
package com.veltatix.engine.core.data.maskRegionInfo;

import java.io.Serializable;

public class Transform implements Serializable, Cloneable{

    public float scaleY;
    public float scaleX;
    public float transformX;
    public float transformY;
    public float rotation;
    public float lastScale;
    public float viewScale;
    public float opacity;

    public Transform() {
        scaleX = 1f;
        scaleY = 1f;
        transformX = 0;
        transformY = 0;
        rotation = 0;
        lastScale = 1f;
        viewScale = 1f;
        opacity = 1f;
    }
    /**
     * lastScale, viewScale and opacity are set to 1 as in the no-argument constructor; the
     * argument order puts translation before scale.
     */
    public Transform(float transformX, float transformY, float scaleX, float scaleY, float rotation) {
        lastScale = 1f;
        viewScale = 1f;
        opacity = 1f;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.transformX = transformX;
        this.transformY = transformY;
        this.rotation = rotation;
    }

    @Override
    public Transform clone() {
        Transform transform;
        try {
            // Object.clone copies each field, and all of them are primitive floats, so the copy
            // shares no state with the original.
            transform = (Transform) super.clone();
        } catch (CloneNotSupportedException e) {
            transform = new Transform();
        }
        return transform;
    }
}
