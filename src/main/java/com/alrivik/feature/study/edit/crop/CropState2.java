/*
 * Holds a page's crop state: the original crop rectangle and rotation, a separate matrix rectangle
 * taken from the page list, and target values that the editor updates. fromEditResult seeds the
 * target rectangle and rotation from the same sources as the originals. hasChanged therefore
 * reports false until setTargetRect or setTargetRotation moves them apart.
 */
package com.alrivik.feature.study.edit.crop;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;

public class CropState2 {

    private float[] originRect;
    private float[] correctRect;//默认 {0.0,0.0,1.0,0.0,1.0,1.0,0.0,1.0}
    private int rotation;

    private String originUrl;//原图URL
    private int targetRotation;
    private float[] targetRect;

    /**
     * Replaces a null rectangle with a fresh eight-float array, the corners of the unit square as
     * x,y pairs, so the rectangles built in fromEditResult are never null.
     */
    private static float[] orDefaultRect(float[] rect) {
        return rect == null ? new float[]{0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F} : rect;
    }

    /**
     * editResult, its info and its main page must be non-null. A missing paper status or page list
     * falls back to the default rectangle instead of failing.
     */
    public static CropState2 fromEditResult(PaperPageModel editResult) {
        PageListModel pageList = editResult.getInfo().getPageList();
        CropRect cropRect = editResult.getInfo().getPaperStatus();
        CropState2 data = new CropState2();
        data.originUrl = editResult.getMainPage().getResultImage();
        data.originRect = orDefaultRect(cropRect != null ? cropRect.getRect() : null);
        data.correctRect = orDefaultRect(pageList != null ? pageList.getMatrix() : null);
        data.rotation = editResult.getInfo().getRotation();
        data.targetRect = orDefaultRect(cropRect != null ? cropRect.getRect() : null);
        data.targetRotation = editResult.getInfo().getRotation();
        return data;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public float[] getCorrectRect() {
        return correctRect;
    }

    public float[] getOriginRect() {
        return originRect;
    }

    /**
     * Returns the starting rotation, not the target one set through setTargetRotation.
     */
    public int getRotation2() {
        return rotation;
    }

    //是否有修改
    public boolean hasChanged() {
        // Any rotation difference counts as a change, and so does either rectangle not holding
        // eight values. Otherwise each coordinate is compared within a 0.001 tolerance: 0.5
        // against 0.5008 is unchanged, but 0.5 against 0.502 is changed.
        if (rotation != targetRotation) {
            return true;
        }
        if (originRect.length != 8 || targetRect.length != 8) {
            return true;
        }
        for (int i = 0; i < 8; ++i) {
            if (Math.abs(originRect[i] - targetRect[i]) > 0.001f) {
                return true;
            }
        }
        return false;
    }

    public CropState2 setTargetRotation(int targetRotation) {
        this.targetRotation = targetRotation;
        return this;
    }

    /**
     * Stores the array reference without copying it, so later writes to the caller's array change
     * what hasChanged compares.
     */
    public CropState2 setTargetRect(float[] targetRect) {
        this.targetRect = targetRect;
        return this;
    }

    public CropState2 setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
        return this;
    }

    public CropState2 setCorrectRect(float[] correctRect) {
        this.correctRect = correctRect;
        return this;
    }

    public CropState2 setOriginRect(float[] originRect) {
        this.originRect = originRect;
        return this;
    }

    public CropState2 setRotation(int mRotation) {
        this.rotation = mRotation;
        return this;
    }

}
