package com.uc.browser.download.downloader.impl;

/**
 * download speed callbacks interface.
 */

public interface SpeedCallbacks {
    /**
     * 下载速度监听回调
     */
    interface SpeedListener {
        /**
         * 下载实时速度变更的回调
         */
        void onSpeedChanged();
    }
}
