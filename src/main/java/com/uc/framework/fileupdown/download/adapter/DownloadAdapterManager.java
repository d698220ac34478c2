/*
 * Routes each download operation to one of three IFileDownloadInterface implementations, keyed by
 * the ref-lib string a FileDownloadRecord carries. Record-specific calls look up the
 * implementation for that record's getDlRefLib() key. When no implementation matches, they do
 * nothing or fall back to NOT_FOUND or null. Configuration and bulk calls fan out to every
 * registered implementation in HashMap iteration order, which is unspecified.
 */
package com.uc.framework.fileupdown.download.adapter;

import android.content.Context;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.adapter.http.HttpFileDownloadImpl;
import com.uc.quark.QuarkDownloader;

import download.apollo.ApolloFileDownloadImpl;
import download.apollo.ZeroSpeedDetailInfo;

import downloadcore.DownloadConfig;
import downloadcore.DownloadListener2;
import downloadcore.SpeedRaceListener;

import java.util.HashMap;
import java.util.List;

/**
 * 按refLib将下载操作分发给对应的下载实现
 */
public class DownloadAdapterManager {
    private final Context context;
    /**
     * Keys must match the values records return from getDlRefLib(); the two apollo keys hold
     * separate instances built from the same DownloadConfig.
     */
    private final HashMap<String, IFileDownloadInterface> impls = new HashMap<>();

    public DownloadAdapterManager(Context context, String refLib, DownloadConfig downloadConfig) {
        this.context = context;
        // Only the HTTP implementation receives the constructor's refLib, which it uses to pick
        // its own tasks out of the shared downloader.
        impls.put("http", new HttpFileDownloadImpl(refLib));
        impls.put("apollo", new ApolloFileDownloadImpl(downloadConfig));
        impls.put("apollo_non_video", new ApolloFileDownloadImpl(downloadConfig));
    }

    public void setEnabledAll(boolean enabled) {
        for (IFileDownloadInterface impl : impls.values()) impl.setEnabled(enabled);
    }


    /**
     * The HTTP branch is posted to QuarkDownloader and runs later, while the apollo branch is
     * called directly on the caller's thread, so on return only the apollo pause call has been
     * made. stopType decides whether tempPathList names the tasks to skip or the only tasks to
     * handle.
     */
    public void syncTasks(final String refLib, final List<String> tempPathList, final boolean stopType, final boolean stop) {
        for (IFileDownloadInterface impl : impls.values()) {
            if (impl instanceof HttpFileDownloadImpl) {
                HttpFileDownloadImpl implUCMobile = (HttpFileDownloadImpl) impl;
                QuarkDownloader.getInstance().post(() -> HttpFileDownloadImpl.syncTasks(implUCMobile, refLib, stopType, tempPathList, stop));
            } else if (impl instanceof ApolloFileDownloadImpl) {
                ApolloFileDownloadImpl implZero = (ApolloFileDownloadImpl) impl;
                implZero.pauseTasks(tempPathList, stopType, stop);
            }
        }
    }

    public void updateProgress(FileDownloadRecord fileRecord, long currSize) {
        String refLib = fileRecord.getDlRefLib();
        // A record whose ref lib has no entry, including a null key, is silently ignored.
        IFileDownloadInterface impl = impls.get(refLib);
        if (impl != null) {
            impl.updateProgress(fileRecord, currSize);
        }
    }

    public IFileDownloadInterface.DownloadStatus getStatus(FileDownloadRecord fileRecord) {
        String refLib = fileRecord.getDlRefLib();
        IFileDownloadInterface impl = impls.get(refLib);
        return impl != null ? impl.getStatus(fileRecord) : IFileDownloadInterface.DownloadStatus.NOT_FOUND;
    }

    /**
     * Returns null for an unknown refLib, so callers must check the result.
     */
    public IFileDownloadInterface getImpl(String refLib) {
        return impls.get(refLib);
    }

    public ZeroSpeedDetailInfo getTaskInfo(FileDownloadRecord record) {
        String refLib = record.getDlRefLib();
        IFileDownloadInterface impl = impls.get(refLib);
        return impl != null ? impl.getTaskInfo(record) : null;
    }

    public void startAll() {
        for (IFileDownloadInterface impl : impls.values()) {
            impl.startAll();
        }
    }

    public void setSession(DownloadListener2 session) {
        for (IFileDownloadInterface impl : impls.values()) {
            impl.setSession(session);
        }
    }

    public void setListener(SpeedRaceListener listener) {
        for (IFileDownloadInterface impl : impls.values()) {
            impl.setListener(listener);
        }
    }

    public void clearListeners() {
        for (IFileDownloadInterface impl : impls.values()) {
            impl.clearListener();
        }
    }

    public void pauseTasksByRefLib(String reason, long taskId, String currentUrl) {
        for (IFileDownloadInterface impl : impls.values()) {
            impl.pauseTasksByRefLib(reason, taskId, currentUrl);
        }
    }
}
