/*
 * Fastjson-mapped config entry for a manual doodle, carrying timing, a file url, replacement image
 * details and a nested DataInfo, with plain getters and setters over public fields.
 */
package com.alrivik.business.promotion.doodle.model.manual;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class ManualDoodleData {
    public double luminance;

    /**
     * Parsed into a DataInfo; it stays null when the key is missing, so readers must check it
     * before use.
     */
    @JSONField(name = "data_info")
    public DataInfo dataInfo;
    /**
     * Defaults to 0 when the key is missing, as does start_time.
     */
    @JSONField(name = "end_time")
    public long end_time;
    @JSONField(name = "file_url")
    public String file_url;
    @JSONField(name = "replace_img")
    public String replace_img;
    /**
     * Like the width below, it defaults to 0 when the key is missing.
     */
    @JSONField(name = "replace_img_height")
    public int replace_img_height;
    @JSONField(name = "replace_img_width")
    public int replace_img_width;
    @JSONField(name = "replace_path")
    public String replace_path;
    @JSONField(name = "start_time")
    public long start_time;
    @JSONField(name = "url")
    public String url;


    /**
     * The accessors do no validation and return fields exactly as stored.
     */
    public DataInfo getDataInfo() {
        return dataInfo;
    }
    public long getEnd_time() {
        return end_time;
    }
    public String getFile_url() {
        return file_url;
    }
    public double getLuminance() {
        return luminance;
    }
    public String getReplace_img() {
        return replace_img;
    }
    public int getReplace_img_height() {
        return replace_img_height;
    }
    public int getReplace_img_width() {
        return replace_img_width;
    }
    public String getReplace_path() {
        return replace_path;
    }
    public long getStart_time() {
        return start_time;
    }
    public String getUrl() {
        return url;
    }
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }
    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
    public void setLuminance(double luminance) {
        this.luminance = luminance;
    }
    public void setReplace_img(String replace_img) {
        this.replace_img = replace_img;
    }
    public void setReplace_img_height(int replace_img_height) {
        this.replace_img_height = replace_img_height;
    }
    public void setReplace_img_width(int replace_img_width) {
        this.replace_img_width = replace_img_width;
    }
    public void setReplace_path(String replace_path) {
        this.replace_path = replace_path;
    }
    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
