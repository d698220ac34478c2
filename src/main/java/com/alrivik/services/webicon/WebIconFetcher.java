package com.alrivik.services.webicon;

import android.graphics.Bitmap;

/**
 * 网页图标获取器
 */
public interface WebIconFetcher {
    /**
     * 异步回调，负责反馈图标加载结果
     */
    interface IconCallback {
        /**
         * 结果回调
         *
         * @param webUrl 网页地址
         * @param icon 网页图标，加载失败为null
         * @param params 请求参数
         */
        void onIconLoaded(String webUrl, Bitmap icon, Object params);
    }
}
