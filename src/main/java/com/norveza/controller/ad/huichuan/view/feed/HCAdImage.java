package com.norveza.controller.ad.huichuan.view.feed;

/**
 * 图片物料的数据信息
 */
public class HCAdImage {
    /**
     * 图片url
     */
    private String imageUrl = "";
    
    /**
     * 图片类型
     */
    private String imageType = "";

    /**
     * 图片宽度
     */
    private int width;

    /**
     * 图片高度
     */
    private int height;

    /**
     * 获取图片高度
     *
     * @return 图片一般高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取图片url
     *
     * @return 图片url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 获取图片宽度
     *
     * @return 图片一般宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置高度
     *
     * @param height 高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置图片类型
     *
     * @param imageType 图片类型
     */
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    /**
     * 设置图片url
     *
     * @param imageUrl 图片url
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 设置宽度
     *
     * @param width 宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Each field after the first is preceded by ", " in the output.
        return "HCAdImage{" +
                "imageUrl='" + imageUrl + '\''+
                ", imageType='" + imageType + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
