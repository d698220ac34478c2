/*
 * Holds one ad image's URL, type and pixel size, filled through setters. isValid requires positive
 * width and height and a non-empty URL. isGifAd passes the type test to HCAdUtil.
 */
package com.elravo.adn.huichuan.view.feed;

import com.elravo.adn.huichuan.utils.HCAdUtil;

public class AdImage {


    /**
     * Both start as empty strings, so the getters return "" rather than null unless a setter is
     * given null.
     */
    private String imageUrl = "";
    private String imageType = "";

    private int width;
    private int height;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getImageType() {
        return imageType;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public boolean isGifAd() {
        return HCAdUtil.isGifType(imageType);
    }

    public boolean isValid() {
        // A width of 9, a height of 16 and a non-empty URL is valid. A zero in either dimension or
        // an empty URL is not.
        return height > 0 && width > 0 && imageUrl != null && imageUrl.length() > 0;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "HCAdImage{" +
                "imageUrl='" + imageUrl + '\'' +
                "imageType='" + imageType + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
