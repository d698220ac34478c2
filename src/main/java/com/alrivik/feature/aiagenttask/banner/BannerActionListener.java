package com.alrivik.feature.aiagenttask.banner;

/**
 * Callbacks of the home page AI banner view.
 */
public interface BannerActionListener {
    /**
     * 点击 banner 内容回调
     */
    void onBannerClick();

    /**
     * 点击关闭按钮回调
     */
    void onCloseClick();

    /**
     * 消失回调
     */
    void onDismiss();

    /**
     * 上滑关闭回调
     */
    void onSwipeClose();
}
