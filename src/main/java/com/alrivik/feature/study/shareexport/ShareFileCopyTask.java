/*
 * Copies one download task's local file into place and reports completion to
 * ShareDownloadTaskManager. Picture tasks go to picDir, followed by a broadcast call with that
 * directory path; all other tasks go to targetDir under the same file name.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.selsara.docconversion.DocConversionType;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

class ShareFileCopyTask implements Callable<Boolean> {
    final ShareDownloadTaskManager.DownloadTask2 task;
    final File picDir;
    final String targetDir;
    final ShareDownloadTaskManager manager;

    ShareFileCopyTask(ShareDownloadTaskManager shareDownloadTaskManager, ShareDownloadTaskManager.DownloadTask2 downloadTask2, File file, String str) {
        this.manager = shareDownloadTaskManager;
        this.task = downloadTask2;
        this.picDir = file;
        this.targetDir = str;
    }

    @Override
    public Boolean call() throws Exception {
        File picDir = this.picDir;
        ShareDownloadTaskManager.DownloadTask2 task = this.task;
        // When no file exists at task.url, nothing is copied but the task is still marked ready
        // and the call returns TRUE.
        if (FileUtils3.isFileExists(task.url)) {
            File file = new File(task.url);
            // Type matching ignores case, so "pic" and "PIC" both count as pictures.
            boolean isPic = DocConversionType.PIC.name().equalsIgnoreCase(task.type);
            try {
                if (isPic) {
                    FileUtils2.copyFile(file, new File(picDir, file.getName()));
                    ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), picDir.getAbsolutePath());
                } else {
                    FileUtils2.copyFile(file, new File(new File(this.targetDir), file.getName()));
                }
            } catch (IOException e) {
                task.finished = true;
                this.manager.onTaskFinished();
                return Boolean.FALSE;
            }
        }
        // path is set to the source url, not to the copy's location.
        task.path = task.url;
        task.finished = true;
        task.ready = true;
        this.manager.onTaskFinished();
        return Boolean.TRUE;
    }
}
