/*
 * Holds margin, padding and corner radius as floats that SpliceInfo.bindSplicePhotoFrameRecord
 * multiplies by its maximum values. The defaults are 0.2, 0.2 and 0, so a fresh record yields a
 * fifth of the maximum margin and padding and no corner radius.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * 拼图的照片边框数据记录
 */
public class SplicePhotoFrameRecord implements Serializable {
    private float margin = 0.2f;
    private float padding = 0.2f;
    private float cornerRadius = 0;

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getMargin() {
        return margin;
    }

    public float getPadding() {
        return padding;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }
}
