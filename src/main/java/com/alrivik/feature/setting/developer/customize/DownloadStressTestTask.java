/*
 * Developer action that queues a burst of downloads in QuarkDownloader. For each index it builds a
 * task with its own URL, file path and name, turns off resume and range support, then creates and
 * starts the task at once.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;

import java.io.File;

import app.context2.AppContextHolder;
import devsetting.ActionCallback;

public final class DownloadStressTestTask implements ActionCallback {
    @Override
    public final void onAction() {
        // The loop runs from 0 to 3000 inclusive, so one call starts 3001 tasks on the thread that
        // fires the action.
        for (int i = 0; i < 3001; i++) {
            DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
            // The q parameter makes every URL distinct; index 7, for example, ends with ?q=7.
            builder.setBaseUrl("http://downloads.example/download/stfile/zz64687z1z14z227k/sample-arm64-v8a-20250109141928-7z.zip?q=" + i);
            File externalCacheDir = AppContextHolder.getAppContext().getExternalCacheDir();
            String absolutePath = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null;
            builder.setFilePath(absolutePath + "./file_" + i + ".bin");
            // The index also names each task, so index 7 gets file_7.bin and the name Test_7.
            builder.setFileName("Test_" + i);
            builder.setAllowResume(false);
            builder.setSupportRange(false);
            QuarkDownloader.getInstance().createTask(builder.build()).start();
        }
    }
}
