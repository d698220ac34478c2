/*
 * Serializable video resolution (image width and height, pixel aspect ratio, bit depth, proxy
 * scale) that converts to the SDK's NvsVideoResolution and can duplicate itself.
 */
package com.veltatix.engine.bean;

import com.meicam.effect.sdk.NvsRational;
import com.meicam.effect.sdk.NvsVideoResolution;

import java.io.Serializable;

/**
 * 对应 NvsVideoResolution
 */
public class EffectVideoResolution implements Serializable{
    public int imageWidth;
    public int imageHeight;
    /**
     * Kept here and copied by copy(), but not passed on by getNvsVideoResolution.
     */
    public int proxyScale;
    public EffectRational imageRational;
    public int bitDepth;//位深

    public int getHeight() {
        return imageHeight;
    }

    /**
     * Fills a new NvsVideoResolution from these fields, with imageRational becoming imagePAR;
     * imageRational must be non-null or this throws NullPointerException.
     */
    public NvsVideoResolution getNvsVideoResolution() {
        NvsVideoResolution nvsVideoResolution = new NvsVideoResolution();
        nvsVideoResolution.imageHeight = imageHeight;
        nvsVideoResolution.imageWidth = imageWidth;
        nvsVideoResolution.imagePAR = new NvsRational(imageRational.num, imageRational.den);
        nvsVideoResolution.bitDepth = bitDepth;
        return nvsVideoResolution;
    }

    public int getWidth() {
        return imageWidth;
    }

    /**
     * Gives the copy its own EffectRational, so changing one ratio leaves the other alone; it also
     * needs imageRational to be non-null.
     */
    public EffectVideoResolution copy() {
        EffectVideoResolution effectVideoResolution = new EffectVideoResolution();
        effectVideoResolution.imageWidth = imageWidth;
        effectVideoResolution.imageHeight = imageHeight;
        effectVideoResolution.bitDepth = bitDepth;
        effectVideoResolution.proxyScale = proxyScale;
        effectVideoResolution.imageRational = new EffectRational(imageRational.num, imageRational.den);
        return effectVideoResolution;
    }

    @Override
    public String toString() {
        return "EffectVideoResolution{" +
                "imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", proxyScale=" + proxyScale +
                ", imageRational=" + imageRational +
                ", bitDepth=" + bitDepth +
                '}';
    }
}
