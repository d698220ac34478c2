/*
 * Saves the selected OCR region as a PNG in the public DCIM folder. handle requests storage
 * permission and then runs DownloadTaskRunnable, which asks for an image of the selected elements.
 * The answer reaches handleDownloadResult, which decodes the "fg" string into a bitmap for
 * saveBitmap. The file is written on a worker thread, and once it exists its path is broadcast and
 * a dialog is posted to the UI thread.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import imagesize.ImageSizeReader;
import app.study.ocreditor.OcrViewMarker;
import app.study.ocreditor.RequestParams2;
import s41.OcrEditViewModel;
import ocrtask.DownloadPermissionDeniedRunnable;
import ocrtask.ImgSaveRunnable;

public class DownloadInterfaceInteractHandler extends AbsInteractHandler {

    public DownloadInterfaceInteractHandler(InteractionType interactionType) {
        super(interactionType);
    }

    @Override
    public void handle(
        @NonNull InteractInfo actionInfo,
        @NonNull OcrEditViewModel ocrResult,
        @NonNull OcrViewMarker actionHandler,
        @Nullable LifecycleOwner lifecycleOwner
    ) {
        // If permission is denied, DownloadPermissionDeniedRunnable runs instead and no request is
        // sent.
        runWithStoragePermission(
                new DownloadTaskRunnable(this, actionInfo, ocrResult, actionHandler),
                new DownloadPermissionDeniedRunnable()
        );
    }

    public static void handleDownloadResult(
            DownloadInterfaceInteractHandler handler,
            RequestParams2 data
    ) {
        try {
            // The "fg" value is passed to the decoder; any exception, including a bad cast or
            // decode failure, is logged and nothing is saved.
            String selIndex = (String) data.params.get("fg");
            Bitmap bitmap = ImageSizeReader.decodeBitmap(selIndex);
            handler.saveBitmap(bitmap);
        } catch (Exception e) {
            Log.w("DownloadInterfaceInteractHandler", "Failed to decode or save image", e);
        }
    }

    /**
     * A null bitmap saves nothing.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The target folder is the public DCIM directory followed by the picture subfolder path
        // from ShareExportConstants.
        final String originSaveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + ShareExportConstants.getPicSaveDir();
        // The prefix is a resource string followed by the current time in a date pattern taken
        // from resources; the "%s" format only passes that text through.
        String prefix = String.format(
                Locale.CHINA, "%s", ResourceUtil.getString(R.string.DownloadInterfaceInteractHandler_1c0ec13a) + new SimpleDateFormat(ResourceUtil.getString(R.string.date_format_trim)).format(new Date(
                        System.currentTimeMillis()))
        );
        String suffix = "png";
        // The unique-name helper gets the full name with its extension. The extension is then cut
        // at the last dot and added again; for example, a returned "N.png" gives base "N" and path
        // dir/N.png. If the returned name has no dot, the plain prefix is used.
        String originFileName = SelfieExportUtil.getUniqueFileName(originSaveDir, String.format(Locale.CHINA, "%s.%s", prefix, suffix));
        int suffixIndex = originFileName.lastIndexOf(".");
        originFileName = suffixIndex != -1 ? originFileName.substring(0, suffixIndex) : prefix;
        final String originPath = FileUtils3.joinPath(originSaveDir, originFileName + "." + suffix);
        // Completion callback handed to ImgSaveRunnable; because of the existence check, a file
        // that was not written sends no broadcast and shows no dialog.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                final String fileName = originPath;
                if (!FileUtils2.exists(fileName)) {
                    return;
                }
                // The saved path is broadcast through ScreenMetrics.broadcaster before the dialog
                // is posted to the UI thread.
                ScreenMetrics.broadcaster.sendBroadcast(AppContextHolder.getApplicationContext(), fileName);
                ThreadManager.runOnUiThread(new DownloadFailDialogRunnable(DownloadInterfaceInteractHandler.this));
            }
        };
        ImgSaveRunnable task = new ImgSaveRunnable(bitmap, originPath, callback);
        // Encoding and writing run off the calling thread through ThreadManager.execute.
        ThreadManager.execute(task);
    }
}
