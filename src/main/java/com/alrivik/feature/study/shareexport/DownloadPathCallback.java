/*
 * Receives the local path of a finished download and updates its DownloadTask2. The path is
 * stored, the task is marked finished, and ready records whether the file exists. For PIC tasks
 * the file is moved into the target directory, unpacked first if it is a zip, and that directory
 * is broadcast. The call then tells the owning manager that the task finished.
 */
package com.alrivik.feature.study.shareexport;

import android.webkit.ValueCallback;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.selsara.docconversion.DocConversionType;

import java.io.File;
import java.io.IOException;

import app.context2.AppContextHolder;
import fileext.FileExtensionUtil;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import util.zip.ZipUtil;

public final class DownloadPathCallback implements ValueCallback
{
    public final File targetFile;
    public final ShareDownloadTaskManager.DownloadTask2 task;
    public final DownloadTaskCallable owner;
    
    public DownloadPathCallback(final DownloadTaskCallable owner, final ShareDownloadTaskManager.DownloadTask2 task, final File targetFile) {
        this.owner = owner;
        this.task = task;
        this.targetFile = targetFile;
    }
    
    @Override
    public final void onReceiveValue(final Object o) {
        // The value must be a String path, or the cast throws before the task is touched.
        final String val = (String)o;
        final DownloadTaskCallable owner = this.owner;
        final ShareDownloadTaskManager.DownloadTask2 task = this.task;
        task.path = val;
        task.finished = true;
        task.ready = FileUtils3.exists(val);
        if (FileUtils3.exists(val) && DocConversionType.PIC.name().equalsIgnoreCase(task.type)) {
            final File file = new File(val);
            // Both the type check and the extension check ignore case, so "ZIP" and "zip" both
            // take the extract branch.
            final boolean isZip = "zip".equalsIgnoreCase(FileExtensionUtil.getExtension(file.getName()));
            try {
                if (isZip) {
                    ZipUtil.extractZipFile(val, this.targetFile.getAbsolutePath());
                    // The download is deleted only after extraction or copying succeeds; an
                    // IOException skips both the delete and the broadcast.
                    FileUtils3.delete(val);
                    ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getAppContext(), this.targetFile.getAbsolutePath());
                }
                else {
                    FileUtils2.copyFile(file, new File(this.targetFile, file.getName()));
                    FileUtils3.delete(val);
                    ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getAppContext(), this.targetFile.getAbsolutePath());
                }
            }
            catch (IOException ex) {
                // A failed move sets ready back to false, while finished stays true.
                task.ready = false;
            }
        }
        // Reached for missing files, non-PIC tasks and failed copies alike, so the manager hears
        // about each task that completes without throwing.
        owner.manager.onTaskFinished();
    }
}
