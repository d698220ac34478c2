/*
 * One photo size spec as fastjson parses it from the size-list JSON: id, name, pixel and plain
 * dimensions, group name, DPI text, colour names, size-limit text and face placement ratios.
 * PhotoSizeModel reads these to build its IDPhotoInfo, size range and labels. The faceWRation key
 * is a second spelling, and its setter copies it into faceWRatio when that is not yet positive.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class SizeInfo {
    @JSONField(name = "cropFlag")
    public int cropFlag;

    /**
     * Key for SizeRepository's cache. getDefault treats a value of 0 or less as an invalid config.
     */
    @JSONField(name = "sizeId")
    public int sizeId;

    @JSONField(name = "sizeName")
    public String sizeName;

    /**
     * The pixel sizes go to IDPhotoInfo with width and height; for example, the default entry is
     * 295 x 413 pixels beside 25 x 35.
     */
    @JSONField(name = "pxWidth")
    public int pxWidth;

    @JSONField(name = "pxHeight")
    public int pxHeight;

    @JSONField(name = "licenseId")
    public String licenseId;

    @JSONField(name = "width")
    public int width;

    @JSONField(name = "height")
    public int height;

    @JSONField(name = "groupName")
    public String groupName;

    @JSONField(name = "dpi")
    public String dpi;

    /**
     * One string of colour names; the default entry separates them with "、". CertificateColors
     * turns the names into colours for getFirstColor.
     */
    @JSONField(name = "colorList")
    public String colorList;

    @JSONField(name = "limit")
    public String limit;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "faceWRatio")
    public float faceWRatio;

    @JSONField(name = "faceYCenter")
    public float faceYCenter;

    @JSONField(name = "outputFormat")
    public String outputFormat;

    /**
     * Text such as "(10,40)" that PhotoSizeModel's constructor parses into its limit range.
     */
    @JSONField(name = "sizeLimit")
    public String sizeLimit;

    /**
     * Second spelling of the face-width ratio key, kept separately and also copied into faceWRatio
     * by its setter.
     */
    @JSONField(name = "faceWRation")
    public float faceWRation;

    public String getColorList() {
        return colorList;
    }

    public int getCropFlag() {
        return cropFlag;
    }

    public String getDesc() {
        return desc;
    }

    public String getDpi() {
        return dpi;
    }

    /**
     * serialize = false stops fastjson from writing this getter out as a dpiInt property.
     */
    @JSONField(serialize = false)
    public int getDpiInt() {
        int defaultDPI = 300;
        if (TextUtils.isEmpty(dpi)) {
            return defaultDPI;
        }
        // Only "DPI" and "dpi" are removed, so "300DPI" gives 300. "300 DPI" leaves a space, and
        // "300Dpi" keeps letters; both fail parseInt and fall back to 300.
        String dest = dpi.replace("DPI", "").replace("dpi", "");
        try {
            return Integer.parseInt(dest);
        } catch (Exception ignore) {
            return defaultDPI;
        }
    }

    public float getFaceWRatio() {
        return faceWRatio;
    }

    public float getFaceWRation() {
        return faceWRation;
    }

    public float getFaceYCenter() {
        return faceYCenter;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getHeight() {
        return height;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getLimit() {
        return limit;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public int getPxHeight() {
        return pxHeight;
    }

    public int getPxWidth() {
        return pxWidth;
    }

    public int getSizeId() {
        return sizeId;
    }

    public String getSizeLimit() {
        return sizeLimit;
    }

    public String getSizeName() {
        return sizeName;
    }

    public int getWidth() {
        return width;
    }

    public void setColorList(String colorList) {
        this.colorList = colorList;
    }

    public void setCropFlag(int cropFlag) {
        this.cropFlag = cropFlag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setFaceWRatio(float faceWRatio) {
        this.faceWRatio = faceWRatio;
    }

    // 兼容faceWRation字段：faceWRatio未设置时使用该值
    public void setFaceWRation(float value) {
        // The copy happens only for a positive value while faceWRatio is still 0 or less. A later
        // setFaceWRatio call still replaces the copied value.
        if (faceWRatio <= 0 && value > 0) {
            this.faceWRatio = value;
        }
        this.faceWRation = value;
    }

    public void setFaceYCenter(float faceYCenter) {
        this.faceYCenter = faceYCenter;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public void setPxHeight(int pxHeight) {
        this.pxHeight = pxHeight;
    }

    public void setPxWidth(int pxWidth) {
        this.pxWidth = pxWidth;
    }

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    public void setSizeLimit(String sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
