package com.uc.sanixa.bandwidth.downloader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the bandwidth-managed resource packages: each item becomes a request of the download manager, keyed by
 * its url, so that downloads can be cancelled by url, by package name or all at once.
 */
public class BandwidthDownloader {

    private static final BandwidthDownloader INSTANCE = new BandwidthDownloader();

    private final DownloadManager downloadManager = new DownloadManager();
    /** url -> package name of the downloads still running. */
    private final Map<String, String> running = new ConcurrentHashMap<>();

    public static BandwidthDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final DownloadItem item, final DownloadCallback callback) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        final String url = item.getUrl();
        DownloadRequest request = DownloadRequest.newBuilder()
                .setUrl(url)
                .setFileDir(item.getResourceDir())
                .setPackageName(item.getPackageName())
                .setBundleType(item.getBundleType())
                .setResourceType(item.getResourceType())
                .setMd5(item.getMd5())
                .setVer(item.getVersion())
                .setFileSize(item.getSize())
                .setPriority(item.getPriority())
                .build();
        running.put(url, item.getPackageName() == null ? "" : item.getPackageName());
        downloadManager.startDownload(url, request, new DownloadCallback() {
            @Override
            public void onBegin() {
                if (callback != null) {
                    callback.onBegin();
                }
            }

            @Override
            public void onDownloadFinished(String filePath) {
                running.remove(url);
                if (callback != null) {
                    callback.onDownloadFinished(filePath);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                running.remove(url);
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }

            @Override
            public void onProgress(int percent) {
                if (callback != null) {
                    callback.onProgress(percent);
                }
            }
        });
    }

    public void cancelByUrls(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url != null && downloadManager.cancelTask(url)) {
                running.remove(url);
            }
        }
    }

    public void cancelByPackageNames(String[] packageNames) {
        if (packageNames == null) {
            return;
        }
        List<String> names = Arrays.asList(packageNames);
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, String> entry : running.entrySet()) {
            if (names.contains(entry.getValue())) {
                urls.add(entry.getKey());
            }
        }
        cancelByUrls(urls.toArray(new String[0]));
    }

    public void cancelAll() {
        cancelByUrls(running.keySet().toArray(new String[0]));
    }
}
