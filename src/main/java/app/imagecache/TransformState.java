/*
 * Holds one step of an image edit: main image, mask, rotation, crop corners with the cropped
 * result, and free-form string extras. A state linked to a parent through setParentState reports
 * itself modified when its result, mask or rotation differs from the parent's. copy duplicates the
 * image fields, rotation and crop corners but not the extras or the parent link.
 */
package app.imagecache;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Transform State Info
 */
public class TransformState {
    private imageedit.FilterRecorder mainImage;
    private imageedit.FilterRecorder maskImage;
    private int rotation;
    private imageedit.FilterRecorder resultImage;
    /**
     * Eight floats, x and y for four corners; null until setCropCorners runs.
     */
    private float[] cropCorners;
    private final HashMap<String, String> extras = new HashMap<>();
    private TransformState parentState;

    /**
     * Put extra info
     * @param key key
     * @param value value
     */
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * 获取转换后结果图像
     *
     * @return [imageedit.FilterRecorder]
     */
    public imageedit.FilterRecorder getResultImage() {
        return resultImage;
    }

    /**
     * 主图
     *
     * @return [imageedit.FilterRecorder]
     * @see #getResultImage()
     */
    public imageedit.FilterRecorder getMainImage() {
        return mainImage;
    }

    /**
     * 用户编辑角度
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 蒙版
     */
    public imageedit.FilterRecorder getMaskImage() {
        return maskImage;
    }

    /**
     * 获取扩展项
     * @return extras
     */
    public HashMap<String, String> getExtras() {
        // Returns the live map, so changes callers make are stored in this state.
        return extras;
    }

    /**
     * 是否被编辑过
     *
     * @return true表示被编辑过
     */
    public boolean isModified() {
        // Without a parent nothing counts as modified. Images compare by reference, so an equal
        // but distinct recorder counts as a change; mainImage and the crop corners are not
        // compared.
        if (parentState == null) {
            return false;
        } else {
            return parentState.resultImage != resultImage
                || parentState.maskImage != maskImage
                || parentState.rotation != rotation;
        }
    }

    /**
     * 设置裁剪坐标和新生成的裁剪图像
     *
     * @param cropCorners 裁剪坐标
     * @param resultImage 生成的裁剪图像
     */
    public void setCropCorners(@Nullable float[] cropCorners, imageedit.FilterRecorder resultImage) {
        // A null crop means the whole image, given as the unit square's corners (0,0), (1,0),
        // (1,1), (0,1); a given array is copied, so later changes by the caller do not affect this
        // state.
        if (cropCorners == null) {
            this.cropCorners = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        } else {
            this.cropCorners = Arrays.copyOf(cropCorners, cropCorners.length);
        }
        this.resultImage = resultImage;
    }

    public void setParentState(TransformState parentState) {
        this.parentState = parentState;
    }

    public void setMainImage(imageedit.FilterRecorder recorder) {
        this.mainImage = recorder;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setMaskImage(imageedit.FilterRecorder maskImage) {
        this.maskImage = maskImage;
    }

    public TransformState copy() {
        TransformState newState = new TransformState();
        newState.mainImage = this.mainImage;
        // Goes through setCropCorners, so a null cropCorners becomes the whole-image default in
        // the copy and the array is not shared.
        newState.setCropCorners(this.cropCorners, resultImage);
        newState.maskImage = maskImage;
        newState.rotation = this.rotation;
        return newState;
    }

}
