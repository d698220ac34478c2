/*
 * Entry point for single-file downloads. A lazily created singleton owns one SingleDownloadSession
 * and forwards start and stop to it. It also supplies the session key, which prefixes the account
 * token so each account gets its own download group.
 */
package com.alrivik.feature.clouddrive.download.single;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

/**
 * @description: 单文件下载
 */
public class SingleDownloadManager {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that happen once.
     */
    static class InstanceHolder {
        private static final SingleDownloadManager instance = new SingleDownloadManager(null);

        static SingleDownloadManager getInstance() {
            return instance;
        }
    }

    public static SingleDownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private final SingleDownloadSession session = new SingleDownloadSession();

    /**
     * The config argument is ignored; getInstance passes null.
     */
    SingleDownloadManager(SingleDownloadConfig config) {
    }

    public String getSessionKey() {
        // 加入账户信息，不同账户隔离
        return CloudDriveHelper.getAccountToken() + "single_download";
    }

    public void start() {
        session.start();
    }

    public void stop() {
        session.stop();
    }
}
