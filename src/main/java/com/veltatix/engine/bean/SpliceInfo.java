/*
 * Describes a splice layout: id, ratio string, width and height, a PositionInfo list for the
 * images, and margin, padding and corner radius as ints together with their maxima. Binding a
 * SplicePhotoFrameRecord turns its fractional values into those ints against the maxima, and
 * copy() produces an independent instance through a JSON round trip.
 */
package com.veltatix.engine.bean;

import com.veltatix.base.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

public class SpliceInfo implements Serializable {
    public static String LEFT_RIGHT = "left.right";
    public static String UP_DOWN = "up.down";
    private String id;
    private String ratio;
    private int width;
    private int height;
    private int margin;
    private int cornerRadius;
    private int padding;
    private SplicePhotoFrameRecord splicePhotoFrameRecord;
    private List<PositionInfo> imageInfo;
    /**
     * Upper bounds that bindSplicePhotoFrameRecord multiplies the record's fractions by; they must
     * be set before binding or the results are 0.
     */
    private int maxMargin;
    private int maxCornerRadius;
    private int maxPadding;

    /**
     * Stores the record and, when it is non-null, sets margin, padding and cornerRadius to
     * fraction times the matching max, truncated toward zero by the int cast. Example: margin 0.2
     * with maxMargin 50 gives 10, and 0.25 with 30 gives 7. A null record clears the reference but
     * leaves the three values as they were.
     */
    public void bindSplicePhotoFrameRecord(SplicePhotoFrameRecord record) {
        this.splicePhotoFrameRecord = record;
        if (null != splicePhotoFrameRecord) {
            setMargin((int) (splicePhotoFrameRecord.getMargin() * getMaxMargin()));
            setPadding((int) (splicePhotoFrameRecord.getPadding() * getMaxPadding()));
            setCornerRadius((int) (splicePhotoFrameRecord.getCornerRadius() * getMaxCornerRadius()));
        }
    }

    /**
     * Deep copy by serializing to JSON and parsing back with JsonUtils, so the list and the record
     * in the result are new objects.
     */
    public SpliceInfo copy() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), SpliceInfo.class);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public List<PositionInfo> getImageInfoList() {
        return imageInfo;
    }

    public int getMargin() {
        return margin;
    }

    public int getMaxCornerRadius() {
        return maxCornerRadius;
    }

    public int getMaxMargin() {
        return maxMargin;
    }

    public int getMaxPadding() {
        return maxPadding;
    }

    public int getPadding() {
        return padding;
    }

    public String getRatio() {
        return ratio;
    }

    public SplicePhotoFrameRecord getSplicePhotoFrameRecord() {
        return splicePhotoFrameRecord;
    }

    public int getWidth() {
        return width;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageInfoList(List<PositionInfo> imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setMaxCornerRadius(int maxCornerRadius) {
        this.maxCornerRadius = maxCornerRadius;
    }

    public void setMaxMargin(int maxMargin) {
        this.maxMargin = maxMargin;
    }

    public void setMaxPadding(int maxPadding) {
        this.maxPadding = maxPadding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
