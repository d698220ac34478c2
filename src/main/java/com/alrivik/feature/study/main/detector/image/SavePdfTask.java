/*
 * Copies a generated PDF into a folder under the public Documents directory with a unique .pdf
 * name and broadcasts the new file. It then posts a PdfExportResultTask with the outcome to
 * ThreadManager thread 2 from a finally block.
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
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

import java.io.File;

public final class SavePdfTask implements Runnable {

                public final String fileName;
                public final String pdfPath;
                public final ExportCallback callback;

                public SavePdfTask(String fileName, String pdfPath, ExportCallback callback) {
                    this.fileName = fileName;
                    this.pdfPath = pdfPath;
                    this.callback = callback;
                }

                @Override
                public final void run() {
                    String pdfPath = this.pdfPath;
                    // Unlike SaveImageTask, a "/" separator is put between the base directory and
                    // the resource folder name.
                    String pathStr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + ResourceUtil.getString(R.string.sk_export_pdf_save_dir_path);
                    String targetPath = FileUtils3.ensureDir(pathStr);
                    File dir = new File(targetPath);
                    // fileName "scan_123" becomes "scan_123.pdf", or whatever name
                    // getUniqueFileName returns for it in that directory.
                    String fileNameWithSuffix = SelfieExportUtil.getUniqueFileName(dir.getAbsolutePath(), fileName + ".pdf");
                    final String path = FileUtils3.joinPath(dir.getAbsolutePath(), fileNameWithSuffix);
                    boolean success = true;
                    String[] newPaths = new String[1];
                    try {
                        FileUtils2.copyFile(pdfPath, path);
                        // The destination is recorded only after copyFile returns without
                        // throwing.
                        newPaths[0] = path;
                        // If the broadcast throws, newPaths[0] is already set, but the result is
                        // still reported as failed.
                        ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), path);
                    } catch (Throwable e) {
                        // Throwable is caught, so errors as well as exceptions become a failed
                        // result.
                        success = false;
                    } finally {
                        final ExportCallback callback = this.callback;
                        final boolean result = success;
                        // Posting from finally queues a result task whether the copy succeeded or
                        // not; a throw in the steps before the try skips it.
                        ThreadManager.postToThread(2, new PdfExportResultTask(callback, result, newPaths));
                    }
                }
            }
