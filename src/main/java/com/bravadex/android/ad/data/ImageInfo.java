package com.bravadex.android.ad.data;

/**
 * One image of an ad: its URL and size in pixels.
 */
public class ImageInfo {
    private String imageUrl;
    private int width;
    private int height;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "ImageInfo{imageUrl='" + imageUrl + "', width=" + width + ", height=" + height + "}";
    }
}
