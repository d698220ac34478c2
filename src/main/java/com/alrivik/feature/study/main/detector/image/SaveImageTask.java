/*
 * Copies an image file's bytes into a folder under the public DCIM directory as a uniquely named
 * .jpg and announces the new file through ScreenMetrics.sendBroadcast. The folder name comes from
 * a string resource appended to the DCIM path. The outcome is then posted to ThreadManager thread
 * 2 as an ExportResultTask.
 */
package com.alrivik.feature.study.main.detector.image;

import android.os.Environment;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SaveImageTask implements Runnable {

                    public final String sourcePath;
                    public final String fileName;
                    public final ExportCallback callback;

                    public SaveImageTask(String sourcePath, String fileName, ExportCallback callback) {
                        this.sourcePath = sourcePath;
                        this.fileName = fileName;
                        this.callback = callback;
                    }

                    @Override
                    public final void run() {
                        // The file is read outside the try block, and so are the directory steps
                        // below; only failures in the write steps are turned into an error report.
                        byte[] mData = FileUtils3.readFileBytesAt(this.sourcePath);
                        // The resource string is appended directly with no separator added here,
                        // so any leading slash must come from the resource itself.
                        String pathStr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + ResourceUtil.getString(R.string.ImageCombineHelper_bcd2c351);
                        String targetPath = FileUtils3.ensureDir(pathStr);
                        File dir = new File(targetPath);
                        // The given name has no extension, and ".jpg" is added before uniqueness
                        // is checked: "photo" becomes "photo.jpg" or the variant getUniqueFileName
                        // returns.
                        String fileNameWithSuffix = SelfieExportUtil.getUniqueFileName(dir.getAbsolutePath(), fileName + ".jpg");
                        final String path = FileUtils3.joinPath(dir.getAbsolutePath(), fileNameWithSuffix);
                        FileOutputStream fos = null;
                        boolean success = true;
                        // A one-slot array left null on failure, so a listener sees a path only
                        // when writing and broadcasting succeeded.
                        String[] newPaths = new String[1];
                        try {
                            File file = new File(path);
                            fos = new FileOutputStream(file);
                            fos.write(mData);
                            // The broadcast is sent before the path is recorded; if it throws, the
                            // task reports failure even though the bytes were written.
                            ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), path);
                            newPaths[0] = file.getAbsolutePath();
                        } catch (Exception e) {
                            // Any exception, including the one write throws for null data, marks
                            // the save as failed.
                            success = false;
                        } finally {
                            // The stream is closed whether or not writing succeeded, and errors
                            // from close are ignored and do not change success.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        final boolean result = success;
                        // The result is reported only after the stream has been closed.
                        ThreadManager.postToThread(2, new ExportResultTask(result, callback, newPaths));
                    }
                }
