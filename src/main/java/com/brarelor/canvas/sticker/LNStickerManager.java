/*
 * Keeps one shared, ordered list of canvas stickers and answers hit-test, focus and lookup queries
 * on it. The instance is created lazily with double-checked locking on a volatile field. Hit tests
 * and the id lookup scan from the end of the list, so a later-added sticker wins over an earlier
 * one at the same point or id. Focus is a flag on each sticker that this class sets and clears.
 */
package com.brarelor.canvas.sticker;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * canvas图层管理
 *
 **/
public class LNStickerManager {

    private List<LNSticker> mStickerList = new ArrayList<>();
    private static volatile LNStickerManager mInstance;

    public static LNStickerManager getInstance() {
        if (mInstance == null) {
            synchronized (LNStickerManager.class) {
                if (mInstance == null) {
                    mInstance = new LNStickerManager();
                }
            }
        }
        return mInstance;
    }


    public void addSticker(LNSticker sticker) {
        mStickerList.add(sticker);
    }

    public void clearAllFocus() {
        for (int i = 0; i < mStickerList.size(); i++) {
            LNSticker sticker = mStickerList.get(i);
            sticker.isFocus = false;
        }
    }

    /**
     * Maps the touch point into the sticker's own coordinates through the inverse of its matrix
     * before testing the delete-button bounds; if a matrix cannot be inverted, invertMatrix stays
     * identity and the raw point is tested.
     */
    public LNSticker getDelButton(float x, float y) {
        float[] point = new float[]{x, y};
        float[] dst = new float[2];
        for (int i = mStickerList.size() - 1; i >= 0; i--) {
            LNSticker sticker = mStickerList.get(i);
            Matrix invertMatrix = new Matrix();
            sticker.getMatrix().invert(invertMatrix);
            invertMatrix.mapPoints(dst, point);
            if (sticker.getDelBitmapBound().contains(dst[0], dst[1])) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Same inverse-matrix test as getDelButton, but against the sticker's full bitmap bounds.
     */
    public LNSticker getSticker(float x, float y) {
        float[] dst = new float[2];
        float[] point = new float[]{x, y};
        for (int i = mStickerList.size() - 1; i >= 0; i--) {
            LNSticker sticker = mStickerList.get(i);
            Matrix invertMatrix = new Matrix();
            sticker.getMatrix().invert(invertMatrix);
            invertMatrix.mapPoints(dst, point);
            if (sticker.getStickerBitmapBound().contains(dst[0], dst[1])) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by the caller affect the manager.
     */
    public List<LNSticker> getStickerList() {
        return mStickerList;
    }

    public boolean hasFocus() {
        for (int i = 0; i < mStickerList.size(); i++) {
            LNSticker sticker = mStickerList.get(i);
            if (sticker.isFocus) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the given value against each sticker's node id; null input always yields false.
     */
    public boolean hasStickerList(String resPKGUrl) {
        try {
            for (LNSticker sticker : mStickerList) {
                if (resPKGUrl != null && resPKGUrl.equals(sticker.getNodeId())) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public void removeAllSticker(){
        mStickerList.clear();
    }

    public void removeSticker(LNSticker sticker) {
        mStickerList.remove(sticker);
    }


    /**
     * Focuses only the sticker that is the same object and unfocuses the rest; a null or unlisted
     * sticker leaves none focused.
     */
    public void setFocusSticker(LNSticker focusSticker) {
        for (int i = 0; i < mStickerList.size(); i++) {
            LNSticker sticker = mStickerList.get(i);
            if (sticker == focusSticker) {
                sticker.isFocus = true;
            } else {
                sticker.isFocus = false;
            }
        }
    }

    public LNSticker getSticker(String chid) {
        for (int i = mStickerList.size() - 1; i >= 0; i--) {
            LNSticker sticker = mStickerList.get(i);
            if (sticker.getNodeId() != null && sticker.getNodeId().equals(chid)) {
                return sticker;
            }
        }
        return null;
    }
}
