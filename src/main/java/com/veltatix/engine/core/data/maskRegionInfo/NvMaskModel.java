/*
 * Parameters of one editable mask: region geometry, shape ratios, feather, scale factors, caption
 * text and a transform, with reset and deep clone.
 */
package com.veltatix.engine.core.data.maskRegionInfo;

import java.io.Serializable;

public class NvMaskModel implements Serializable, Cloneable {
    //空心
    public boolean inverseRegion = false;
    public MeicamMaskRegionInfo regionInfo;
    public float rectRate = 2;
    public float cornerRadiusRate = 0.0f;
    public float circleRate = 0.7f;
    public static final float FEATHER_DEFAULT = 75;
    //边界
    public float feather = FEATHER_DEFAULT;
    public int maskType;
    public float heightRateOfWidth = 0.17999999f;
    public int maxNumberWords = 10;
    public String text = "VIDEO";

    public float horizontalScale = 1;
    public float verticalScale = 1;

    public float factorX = 1;
    public float factorY = 1;
    public float assetsWidth;
    public float assetsHeight;
    public static final float FEATHER_LENGTH = 50;
    public static final float FEATHER_START = 50;
    public Transform transform = new Transform();

    /**
     * Restores the shape ratios, scales and factors to their field defaults but sets feather to 0,
     * not FEATHER_DEFAULT; regionInfo, maskType, text, transform and the asset sizes are left as
     * they are.
     */
    public void reset() {
        inverseRegion = false;
        rectRate = 2;
        cornerRadiusRate = 0.0f;
        circleRate = 0.7f;
        horizontalScale = 1;
        verticalScale = 1;
        feather = 0;
        heightRateOfWidth = 0.17999999f;
        factorX = 1;
        factorY = 1;
    }

    @Override
    public NvMaskModel clone() {
        NvMaskModel model;
        try {
            // super.clone copies the fields shallowly, so regionInfo and transform are cloned next
            // to give the copy its own instances; regionInfo must be non-null, and if its
            // serialization clone fails the copy gets null.
            model = (NvMaskModel) super.clone();
            model.regionInfo = regionInfo.clone();
            model.transform = transform.clone();
        } catch (CloneNotSupportedException e) {
            model = new NvMaskModel();
        }
        return model;
    }
}
