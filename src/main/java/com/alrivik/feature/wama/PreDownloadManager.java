/*
 * Requests model downloads ahead of use through the WalleServiceProxy singleton.
 * preDownloadForTool maps a tool key to a fixed set of modules at high priority. preDownloadOnce
 * downloads any single module at normal priority at most once per instance.
 */
package com.alrivik.feature.wama;

import com.alrivik.feature.download.Priority;

import java.util.ArrayList;
import java.util.List;

public class PreDownloadManager {


    /**
     * Holds the keys already requested by preDownloadOnce. Because it is a List, each lookup scans
     * every entry.
     */
    private List<String> preloadedModules = new ArrayList<>();


    public static PreDownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }


    public void preDownloadForTool(String key) {
        // Keys match ignoring case, and any other key downloads nothing.
        if ("kktool_xj".equalsIgnoreCase(key)) {
            WalleServiceProxy.getInstance().preDownloadTask("common_multi_detect", Priority.HIGH);
            WalleServiceProxy.getInstance().preDownloadTask("baizheng", Priority.HIGH);
            WalleServiceProxy.getInstance().preDownloadTask("static_word_detect", Priority.HIGH);
        } else if ("kktool_zlhc".equalsIgnoreCase(key) || "kktool_sj".equalsIgnoreCase(key)) {
            WalleServiceProxy.getInstance().preDownloadTask("common_multi_detect", Priority.HIGH);
            WalleServiceProxy.getInstance().preDownloadTask("baizheng", Priority.HIGH);
        } else if ("kktool_photo".equalsIgnoreCase(key)) {
            WalleServiceProxy.getInstance().preDownloadTask("quarkit_matting", Priority.HIGH);
        }
    }


    public void preDownloadOnce(String key) {
        // Matching here is case-sensitive, unlike preDownloadForTool, so "A" and "a" count as two
        // modules.
        if (!preloadedModules.contains(key)) {
            WalleServiceProxy.getInstance().preDownloadTask(key, Priority.NORMAL);
            preloadedModules.add(key);
        }
    }


    /**
     * The JVM creates INSTANCE once, when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static final PreDownloadManager INSTANCE = new PreDownloadManager();

        static PreDownloadManager getInstance() {
            return INSTANCE;
        }
    }
}
