package com.alrivik.feature.aiagenttask.banner;

/**
 * Banner 交互回调接口定义。
 */
public interface BannerActionListener {
    /**
     * 显示回调
     */
    void onShow();

    /**
     * 关闭回调
     */
    void onClose();

    /**
     * 消失回调
     */
    void onDismiss();

    /**
     * 点击回调
     */
    void onClick();
}
