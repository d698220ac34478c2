/*
 * Copies an image file into a directory under public DCIM under a unique ".jpg" name, then
 * announces the new file through a broadcast. The outcome is passed to NotifyExportResultTask,
 * posted with ThreadManager.post on thread type 2, so the callback does not run on the thread
 * doing the copy.
 */
package com.alrivik.feature.study.main.weblongpic;

import android.os.Environment;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

public final class SaveImageToGalleryTask implements Runnable {
    public final String srcPath;
    public final ExportCallback exportCallback;
    public final String fileName;

    public SaveImageToGalleryTask(String fileName, String srcPath, ExportCallback exportCallback) {
        this.fileName = fileName;
        this.srcPath = srcPath;
        this.exportCallback = exportCallback;
    }

    @Override
    public final void run() {
        String srcPath = this.srcPath;
        // The target is the absolute DCIM path plus ShareExportConstants.getPicSaveDir().
        // FileUtils3.ensureDir returns the path used for the File.
        String picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + ShareExportConstants.getPicSaveDir();
        File file = new File(FileUtils3.ensureDir(picDir));

        // The extension is always ".jpg", whatever format the source file has. getUniqueFileName
        // receives the directory so it can pick a name for that folder.
        String uniqueName = SelfieExportUtil.getUniqueFileName(file.getAbsolutePath(), fileName + ".jpg");
        boolean suc = true;
        String path = FileUtils3.joinPath(file.getAbsolutePath(), uniqueName);
        // A one-element array; on failure its single slot stays null.
        String[] result = new String[1];
        try {
            File out = new File(path);
            FileUtils3.copyFile(new File(srcPath), out);
            ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(),path);
            result[0] = out.getAbsolutePath();
        } catch (Exception e) {
            suc = false;
        }
        ThreadManager.post(2,new NotifyExportResultTask(suc, exportCallback, result));
    }
}
