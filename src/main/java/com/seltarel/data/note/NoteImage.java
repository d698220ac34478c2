package com.seltarel.data.note;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One image of a note: its address and pixel size.
 */
public class NoteImage {
    @JSONField(name = "url")
    private String url; // 图片地址
    @JSONField(name = "width")
    private int width; // 宽
    @JSONField(name = "height")
    private int height; // 高

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
