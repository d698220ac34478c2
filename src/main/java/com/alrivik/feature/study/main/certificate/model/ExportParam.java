/*
 * Describes one exported image by cache id, URI and image type, mapped to JSON by fastjson, plus a
 * success flag kept out of the JSON in both directions. buildFileName turns the image type and a
 * size name into a localized file name.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class ExportParam {
    @JSONField(name = "cacheId")
    public String cacheId;

    @JSONField(name = "uri")
    public String uri;

    @JSONField(name = "imgType")
    public String imgType;

    private boolean success;

    /**
     * Each recognized type picks a localized format string and fills it with the size name. "pose"
     * uses a format string with no argument and never reads sizeInfo, while every other recognized
     * type needs a non-null sizeInfo. A null or unrecognized imgType, including any difference in
     * case, keeps the default "img.jpg".
     */
    public String buildFileName(SizeInfo sizeInfo) {
        String fileName = "img.jpg";
        if ("origin".equals(imgType)) {
            fileName = String.format(ResourceUtil.getString(R.string.ExportParam_8ddc658e), sizeInfo.getSizeName());
        } else if ("format".equals(imgType)) {
            fileName = String.format(ResourceUtil.getString(R.string.ExportParam_44fc3856), sizeInfo.getSizeName());
        } else if ("print".equals(imgType)) {
            fileName = String.format(ResourceUtil.getString(R.string.ExportParam_7f433aea), sizeInfo.getSizeName());
        } else if ("format_blue".equals(imgType)) {
            fileName = String.format(ResourceUtil.getString(R.string.ExportParam_0a88b07d), sizeInfo.getSizeName());
        } else if ("format_white".equals(imgType)) {
            fileName = String.format(ResourceUtil.getString(R.string.ExportParam_5c629545), sizeInfo.getSizeName());
        } else if ("format_grey".equals(imgType)) {
            fileName = String.format(ResourceUtil.getString(R.string.ExportParam_d529eb42), sizeInfo.getSizeName());
        } else if ("format_red".equals(imgType)) {
            fileName = String.format(ResourceUtil.getString(R.string.ExportParam_10c894a4), sizeInfo.getSizeName());
        } else if ("pose".equals(imgType)) {
            fileName = String.format(ResourceUtil.getString(R.string.ExportParam_28b1bd62));
        }

        return fileName;
    }

    // not part of the JSON form
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return success;
    }

    /**
     * Incoming JSON cannot set this, so a parsed instance has success false until code calls the
     * setter.
     */
    @JSONField(deserialize = false)
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Log text; the success flag is printed under the label mSuccess.
        return "ExportParam{" +
                "cacheId='" + cacheId + '\'' +
                ", uri='" + uri + '\'' +
                ", imgType='" + imgType + '\'' +
                ", mSuccess=" + success +
                '}';
    }
}
