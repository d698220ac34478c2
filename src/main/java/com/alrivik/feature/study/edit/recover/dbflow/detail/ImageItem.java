/*
 * Holds one image record: original, processed and thumbnail paths, split mode, orientation,
 * status, timestamps, color and filter settings, and two eight-point shapes for crop and
 * perspective. Each shape is kept both as a float array and as text of semicolon-separated
 * numbers. Setting either form through its setter refreshes the other with parseFloats or
 * joinFloats. getTitle, getSessionId and getImageId read the thumbnail, original and processed
 * path fields under other names.
 */
package com.alrivik.feature.study.edit.recover.dbflow.detail;

import android.text.TextUtils;

import app.util5.StringUtils2;

import java.util.Arrays;
import java.util.HashMap;

public class ImageItem {

    private String remark;

    private String originalPath;
    private String processedPath;
    private String thumbPath;

    /**
     * 拆页类型。默认 0
     * {@link SPLIT_MODE}
     */
    private int splitMode;

    private float[] cropPoints;
    private String cropPointsText;

    private float[] perspectivePoints;
    private String perspectivePointsText;

    private String colorParams;

    private String filterName;

    @Deprecated
    private String legacyName;

    private int orientation;

    private int status;

    private long updateTime;

    private long createdTime;

    private String extraInfo;

    private String expectResultType;

    public ImageItem() {
        new HashMap<>();
    }

    public @interface SPLIT_MODE {
        /**
         * 书籍拆页
         */
        int BOOK = 1;
    }

    /**
     * Splits on ';' and keeps the first eight pieces that parse; a piece whose value equals
     * Float.MIN_VALUE, the default passed to parseDoubleOrDefault, is skipped. Returns null for
     * null or empty text, or when fewer than eight values remain. Example: "1;2;3;4;5;6;7;8;"
     * gives eight floats, since split drops the trailing empty piece, while "1;x;2" gives null.
     */
    private static float[] parseFloats(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        final String[] array = text.split(";");
        float[] results = new float[8];
        int count = 0;
        for (String one : array) {
            float value = (float) StringUtils2.parseDoubleOrDefault(one, Float.MIN_VALUE);
            if (value != Float.MIN_VALUE && count < 8) {
                results[count++] = value;
            }
        }
        if (count != 8) {
            return null;
        }
        return results;
    }

    /**
     * Writes each value followed by ';', including after the last, so {1.0, 2.0} becomes
     * "1.0;2.0;"; an eight-value array therefore round-trips through parseFloats.
     */
    private static String joinFloats(float[] values) {
        if (values == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (float v : values) {
            sb.append(v);
            sb.append(";");
        }
        return sb.toString();
    }

    public void setSplitMode(int splitMode) {
        this.splitMode = splitMode;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setColorParams(String colorParams) {
        this.colorParams = colorParams;
        parseFloats(colorParams);

    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setProcessedPath(String processedPath) {
        this.processedPath = processedPath;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The row keys under the names RecoveryManager uses: RecoverDao stores thumbPath as biz_type (the recovery
     * type, "title"), originalPath as session_id and processedPath as source_id (the image id).
     */
    public String getTitle() {
        return getThumbPath();
    }

    /**
     * Writes thumbPath, so setTitle and setThumbPath overwrite each other.
     */
    public void setTitle(String title) {
        setThumbPath(title);
    }

    public String getSessionId() {
        return getOriginalPath();
    }

    public String getImageId() {
        return getProcessedPath();
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Returns the internal array, not a copy, so a caller's changes show in later reads but not in
     * cropPointsText.
     */
    public float[] getCropPoints() {
        return cropPoints;
    }

    public String getCropPointsText() {
        return cropPointsText;
    }

    public String getRemark() {
        return remark;
    }

    public float[] getPerspectivePoints() {
        return perspectivePoints;
    }

    public String getPerspectivePointsText() {
        return perspectivePointsText;
    }

    public String getFilterName() {
        return filterName;
    }

    @Deprecated
    public String getLegacyName() {
        return legacyName;
    }

    /**
     * {@see com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem$SPLIT_MODE}
     */
    public int getSplitMode() {
        return splitMode;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getColorParams() {
        return colorParams;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getProcessedPath() {
        return processedPath;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * The stored array is padded with zeros or cut to eight values, but the text is built from the
     * argument as given. A six-value argument therefore leaves six numbers in the text and eight
     * in the array.
     */
    public void setCropPoints(float[] cropPoints) {
        if (cropPoints != null) {
            this.cropPoints = Arrays.copyOf(cropPoints, 8);
        } else {
            this.cropPoints = null;
        }
        this.cropPointsText = joinFloats(cropPoints);
    }

    /**
     * The text is stored as given even when it does not parse; cropPoints then becomes null.
     */
    public void setCropPointsText(String cropPointsText) {
        this.cropPointsText = cropPointsText;
        this.cropPoints = parseFloats(cropPointsText);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The result type the image was expected to end in (the recovery table's expect_result_type). */
    public void setExpectResultType(String expectResultType) {
        this.expectResultType = expectResultType;
    }

    /**
     * Same rules as setCropPoints: the array is copied to length eight, and the text is built from
     * the argument.
     */
    public void setPerspectivePoints(float[] perspectivePoints) {
        if (perspectivePoints != null) {
            this.perspectivePoints = Arrays.copyOf(perspectivePoints, 8);
        } else {
            this.perspectivePoints = null;
        }
        this.perspectivePointsText = joinFloats(perspectivePoints);
    }

    /**
     * As with setCropPointsText, unparsable text leaves perspectivePoints null but keeps the text.
     */
    public void setPerspectivePointsText(String perspectivePointsText) {
        this.perspectivePointsText = perspectivePointsText;
        this.perspectivePoints = parseFloats(perspectivePointsText);
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    @Deprecated
    public void setLegacyName(String legacyName) {
        this.legacyName = legacyName;
    }

}
