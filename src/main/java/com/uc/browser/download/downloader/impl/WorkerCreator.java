/*
 * Builds DownloadWorkers from a current WorkerConfig and changes that config between retries
 * according to the error code. adjustConfigOnError first restores the previous snapshot, then
 * saves a copy of the restored config before changing it. Each adjustment therefore starts from
 * the state before the last one instead of piling up. Workers created afterwards pick up the
 * current flags.
 */
package com.uc.browser.download.downloader.impl;

import android.text.TextUtils;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.segment.Segment;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 生成/管理http worker config.
 * adjustConfigOnError是修改config的统一入口，在每次发生重试之后就要调用
 * restoreConfig还原修改
 */
public class WorkerCreator {
    /**
     * 对于worker config的各种snapshot，用于还原worker
     */
    private HashMap<Integer, WorkerConfig> snapshots = new HashMap<>();

    /**
     * Only ever increases. restoreConfig removes the entry under the current value, so a second
     * restore in a row finds nothing.
     */
    private int snapshotCounter;

    /**
     * Defaults: the redirect URL may be used, the Referer header is sent, and the proxy is used.
     */
    private WorkerConfig currentConfig = new WorkerConfig();

    /**
     * 根据metaInfo, segment创建下载worker.
     */
    public DownloadWorker createWorker(Segment segment, CreateTaskInfo taskInfo, int maxRetry, File file, long fileLength,
            DownloadWorker.WorkerListener listener, int rangeEndOffset) {
        String url = taskInfo.url;
        if (currentConfig.useOriginalUrl) {
            String originalUrl = null;
            if (!TextUtils.isEmpty(originalUrl)) {
                DownloadLog.info("[WorkerCreator] replace link to original:" + originalUrl + " from:" + taskInfo.url);
                url = originalUrl;
            }
        }
        DownloadWorker worker = new DownloadWorker(url, segment, taskInfo, maxRetry, file, fileLength, listener);

        // The flags are applied after construction, so useOriginalUrl overrides whatever the
        // constructor's redirect check set.
        worker.setUseOriginalUrl(currentConfig.useOriginalUrl);
        worker.setUseReferrer(currentConfig.useReferrer);
        worker.setUseProxy(currentConfig.useProxy);
        worker.setRangeEndOffset(rangeEndOffset);
        DownloadLog.info(String.format(
          Locale.ENGLISH, "[ConfigWorker] useOriginUrl: %s, useRefer: %s, useProxy: %s, rangeEndOffset: %d",
          currentConfig.useOriginalUrl, currentConfig.useReferrer, currentConfig.useProxy, rangeEndOffset));
        return worker;
    }

    /**
     * 在发生conn IO错误的时候，调整worker config
     */
    public void adjustConfigOnError(int errorCode, int retryCount, int maxRetryTimes) {

        // 每次在重试之前，先restoreConfig一下
        restoreConfig();
        WorkerConfig snapshot = currentConfig.clone();
        snapshots.put(++snapshotCounter, snapshot);

        // Example with maxRetryTimes 9: the threshold is 9/3 = 3. retryCount 4 switches
        // useOriginalUrl on, and retryCount 6 switches it off because 6 % 3 == 0.
        boolean srvProbablyRstOrFinAck = (errorCode >= 400 && errorCode < 500) || errorCode == 610 || errorCode == 608;
        if (srvProbablyRstOrFinAck && retryCount > maxRetryTimes / 3) {
            currentConfig.useOriginalUrl = !(retryCount % 3 == 0);
        }

        // retryCount 1, 4 or 7 turns the proxy off; any other count turns it back on.
        if (errorCode >= 801 && errorCode <= 823) {
            // 代理相关错误，切换是否使用代理
            currentConfig.useProxy = !(retryCount % 3 == 1);
        }

        // onError4xx
        boolean shouldCheckKeyParams = (errorCode == 606)
                || ((errorCode >= 400 && errorCode < 500)
                || (errorCode == 610)
                || (errorCode == 608));
        // Even retry counts drop the Referer header and odd ones send it.
        if (shouldCheckKeyParams) {
            // 每两次试一次referer
            currentConfig.useReferrer = !(retryCount % 2 == 0);
        }
    }

    /**
     * 还原worker config的修改
     */
    public void restoreConfig() {
        // If there is no snapshot under the counter, the current config stays as it is.
        WorkerConfig restore = snapshots.remove(snapshotCounter);
        if (restore != null) {
            currentConfig = restore;
        }
    }
}
