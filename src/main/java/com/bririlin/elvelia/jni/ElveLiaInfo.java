package com.bririlin.elvelia.jni;

import androidx.annotation.Keep;

/**
 * Shape of one native frame stream: its name, the scaled size and rotation of its frames, padding
 * and an optional crop (normalised x, y, width, height). Read by the native side through its field
 * names.
 */
@Keep
public class ElveLiaInfo {

    public String streamName;

    public int width;

    public int height;

    public int maxSize;

    public int rotateMode;

    public int paddingColor;

    public int needFixedPadding;

    public int flowFixedPadding;

    public float cropX;

    public float cropY;

    public float cropWidth;

    public float cropHeight;

    public boolean hasCrop;

    public void setCropRect(float x, float y, float width, float height) {
        this.cropX = x;
        this.cropY = y;
        this.cropWidth = width;
        this.cropHeight = height;
        this.hasCrop = true;
    }
}
