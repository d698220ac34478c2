/*
 * Runs the "scan_file_flow" algorithm over the files of one folder for developer testing. It first
 * clears /sdcard/scan_out_images, then decodes each listed file and posts a toast for progress or
 * for a decode failure. Each bitmap goes to runImageAlgo with the filter type from settings, one
 * call per file.
 */
package com.alrivik.feature.study.privacy;

import android.graphics.Bitmap;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import app.file2.FileUtils3;

import java.io.File;
import java.util.HashMap;

public final class ScanFilesTask implements Runnable {
    public final File directory;

    public ScanFilesTask(File directory) {
        this.directory = directory;
    }

    @Override
    public final void run() {
        File directory = this.directory;
        // The count comes from one listing; each loop pass lists the folder again and takes the
        // i-th entry.
        int length = directory.listFiles().length;
        try {
            // Failures while clearing the output folder are ignored, so scanning still goes ahead.
            FileUtils3.cleanDirectory(new File("/sdcard/scan_out_images"));
        } catch (Throwable ignore) {
        }
        for (int i = 0; i < length; i++) {
            File scanFile = directory.listFiles()[i];
            String path = scanFile.getAbsolutePath();
            Bitmap bitmap = ProImageUtils.decodeScaled(path, -1L);
            // Indexes shown to the user start at 1, so the first of 5 files reads as 1 of 5.
            int testIndex = i + 1;
            if (bitmap == null) {
                // Toasts go through ThreadManager.post instead of being shown from this loop; a
                // file that cannot be decoded is skipped.
                ThreadManager.post(2, new ShowIndexToastTask(testIndex));
                continue;
            }
            String fileName = scanFile.getName();
            ThreadManager.post(2, new ShowProgressToastTask(testIndex, length));
            HashMap<String, Object> args = new HashMap<>();
            args.put("input_image", WalleServiceProxy.getInstance().wrapBitmapAsImage(bitmap, "scan_file_flow"));
            args.put("format", 0);
            args.put("filter_type", SettingFlags.getInt("privacy_test_filter", 8));
            long startTime = System.currentTimeMillis();
            // FilterTestCallback gets the file name and index, so each result can be matched to
            // its input file.
            WalleServiceProxy.getInstance().runImageAlgo("scan_file_flow", args, new FilterTestCallback(fileName, testIndex));
        }
    }
}
