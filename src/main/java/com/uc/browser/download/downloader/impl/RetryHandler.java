/*
 * Decides after an error whether to retry and how long to wait. shouldRetry returns -1 when the
 * network is down, for codes 601, 602, 612 and 803, and for file IO codes 700–799. Otherwise it
 * returns a fixed 3000 and increments the counter until the maximum is reached. The count only
 * returns to 0 through resetRetryCount.
 */
package com.uc.browser.download.downloader.impl;

import app.download.NetworkUtils;
import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.UcDownloader;

/**
 * 当发生错误时，判断是否需要重试，计算重试等待多久时间
 */

public class RetryHandler {
    // 最大重试次数
    private int maxRetryCount = 3;

    // 当前重试次数
    private int retryCount = 0;

    /**
     * 获取当前重试次数
     *
     * @return 当前重试次数
     */
    public int getRetryCount() {
        // Counts only the retries granted by shouldRetry.
        return retryCount;
    }

    /**
     * 获取最大重试次数
     */
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    /**
     * 重试次数重置
     */
    public void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * 设置最大重试次数
     */
    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * 根据错误码返回需要重试的延迟时间
     *
     * @param errorCode 错误码
     * @return 重试延迟时间，返回-1表示不需要重试
     */
    public int shouldRetry(int errorCode) {
        int delayTime;
        boolean isNetWorkAvailable = NetworkUtils.isNetworkConnected(UcDownloader.getAppContext());
        DownloadLog.info("shouldRetry errorCode:" + errorCode + " netWorkConnected:" + isNetWorkAvailable);
        // With no network, it refuses without using up a retry.
        if (!isNetWorkAvailable) {
            delayTime = -1;
            return delayTime;
        }

        // These codes never retry and do not change the count.
        if (errorCode == 601
                || errorCode == 602
                || errorCode == 612
                || errorCode == 803) {
            delayTime = -1;
            return delayTime;
        } else if (errorCode >= 700 && errorCode <= 799) {
            DownloadLog.info("FILE IO ERROR, NO NEED RETRY");
            // 出现文件IO错误直接停止任务
            return -1;
        }

        // Example with a maximum of 3: repeated retryable errors return 3000 three times, then -1
        // until resetRetryCount is called.
        if ((retryCount < maxRetryCount)) {
            delayTime = 3000; // constant delay retry
            retryCount++;
            DownloadLog.info("RetryHandler retry count:" + retryCount + " retry, delay:" + delayTime);
        } else {
            delayTime = -1;
            DownloadLog.info("Retry reached to max count, no need retry");
        }

        return delayTime;
    }
}
