/*
 * Holds one preview page's size, index and image URLs, with a validity check that the setters do
 * not enforce.
 */
package com.alrivik.office.pdf;

import java.util.Arrays;

public class PreviewPage {
    private int width;
    private int height;
    private int index;
    private String[] imgUrls;

    public int getHeight() {
        return height;
    }

    public String[] getImgUrls() {
        return imgUrls;
    }

    public int getIndex() {
        return index;
    }

    public int getWidth() {
        return width;
    }

    public boolean isValid() {
        // A page is valid only with positive width and height, a non-negative index and at least
        // one image URL. E.g. a fresh page with size 0×0, or one with an empty imgUrls array,
        // fails. The setters accept any value, so callers need to check this themselves.
        return width > 0 && height > 0 && index >= 0 && imgUrls != null && imgUrls.length > 0;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "PreviewPage{" +
                "index=" + index +
                ", width=" + width +
                ", height=" + height +
                ", imgUrls=" + Arrays.toString(imgUrls) +
                '}';
    }
}
