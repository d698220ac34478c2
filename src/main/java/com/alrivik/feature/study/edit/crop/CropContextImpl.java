/*
 * Adds a second multi-crop flag to DefaultMultiCropContext; it starts false and is read and
 * written through its getter and setter.
 */
package com.alrivik.feature.study.edit.crop;

public class CropContextImpl extends DefaultMultiCropContext {
    private boolean multiCropEnabled2 = false;

    public boolean isMultiCropEnabled2() {
        return multiCropEnabled2;
    }

    public void setMultiCropEnabled2(boolean multiCropEnabled2) {
        this.multiCropEnabled2 = multiCropEnabled2;
    }
}
