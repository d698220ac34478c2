/*
 * Holds the settings for one mask: its region geometry, a feather width and a revert flag, each
 * with a plain getter and setter.
 */
package com.veltatix.engine.core.data.maskRegionInfo;

import java.io.Serializable;

/***
 * mask的信息类
 */
@SuppressWarnings("unused")
public class MeicamMaskInfo  implements Cloneable, Serializable {
    private float featherWidth;
    private MeicamMaskRegionInfo maskRegionInfo;
    private boolean revert;

    public float getFeatherWidth() {
        return featherWidth;
    }

    public MeicamMaskRegionInfo getMaskRegionInfo() {
        return maskRegionInfo;
    }

    public boolean isRevert() {
        return revert;
    }

    public void setFeatherWidth(float featherWidth) {
        // A NaN width is ignored and the previous value, 0 at first, is kept.
        if (Float.isNaN(featherWidth)) return;
        this.featherWidth = featherWidth;
    }

    public void setMaskRegionInfo(MeicamMaskRegionInfo maskRegionInfo) {
        this.maskRegionInfo = maskRegionInfo;
    }

    public void setRevert(boolean revert) {
        this.revert = revert;
    }
}
