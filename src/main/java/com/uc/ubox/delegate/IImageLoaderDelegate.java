package com.uc.ubox.delegate;

import android.widget.ImageView;

public interface IImageLoaderDelegate {
    /**
     * 设置图片
     *
     * @param url                图片地址
     * @param img                显示的图片组件
     * @param userDelegateConfig 控制图片显示的配置信息
     */
    void setImage(String url, ImageView img, ImageConfig userDelegateConfig);
}
