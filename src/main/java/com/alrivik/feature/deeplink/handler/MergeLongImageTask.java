/*
 * Merges the collected image paths into one long image on the worker thread that runs it. It shows
 * a loading indicator, combines the images under a time-stamped file name and, on success, sends
 * OPEN_LONG_IMAGE_PREVIEW with a filled LongImagePreviewContext. An empty result shows a toast
 * directly, and an exception posts ShowAlbumPickToastTask to the UI thread. After the try/catch,
 * hideLoading runs in each of these three outcomes.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.main.detector.image.ImageCombiner;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import message.EventDispatcher;
import message.MessageIds;

import java.util.List;

public final class MergeLongImageTask implements Runnable {

    public final AlbumPicPickResultCallback callback;
    public final List filePaths;
    public final String sourceType;
    public final String targetFileType;

    public MergeLongImageTask(AlbumPicPickResultCallback albumPicPickResultCallback, List list, String sourceType, String targetFileType) {
        this.callback = albumPicPickResultCallback;
        this.filePaths = list;
        this.sourceType = sourceType;
        this.targetFileType = targetFileType;
    }

    @Override
    public void run() {
        List imageItemList = this.filePaths;
        String sourceType = this.sourceType;
        String targetFileType = this.targetFileType;
        AlbumPicPickResultCallback pickResultCallbackHandler = this.callback;
        String loadingText = ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_71b036f3);
        CameraAlbumPicPickHandler cameraAlbumPicPickHandler = pickResultCallbackHandler.albumPicPickHandler;
        // Loading is posted through ThreadManager rather than called inline, while combining
        // continues on this thread.
        ThreadManager.post(2, () -> CameraAlbumPicPickHandler.showLoading(cameraAlbumPicPickHandler, loadingText, 0L));
        // For example, the prefix string, then "_", then the current time as formatted by
        // ExportNameHelper. The same name is used for the merge and for the preview.
        String fileName = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix) + "_" + ExportNameHelper.formatCurrentTime();
        try {
            // The call is synchronous and returns the merged file's path; the numeric arguments
            // are passed through unchanged.
            String imageLongFilePath = ImageCombiner.INSTANCE.combineImages(imageItemList, false, 300, 1000, 120, fileName);
            if (TextUtils.isEmpty(imageLongFilePath)) {
                ToastManager.getInstance().showToast(
                        ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_eb1e4595),
                        false,
                        0
                );
            } else {
                LongImagePreviewContext longImagePreviewContext = new LongImagePreviewContext();
                // The merged image's file path serves as the preview page id.
                longImagePreviewContext.setPageId(imageLongFilePath);
                longImagePreviewContext.setFileName(fileName);
                longImagePreviewContext.setSubtitle("asset_combine_pic");
                // The callback's mimeType arrives here as sourceType and becomes the entry, and
                // the callback's entry becomes the page entry.
                longImagePreviewContext.setEntry(sourceType);
                longImagePreviewContext.setPageEntry(targetFileType);
                // Counts the collected paths, which excludes null FileCache entries skipped
                // earlier.
                longImagePreviewContext.setPicSelectNumber(String.valueOf(imageItemList.size()));
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_LONG_IMAGE_PREVIEW, 1, 0, longImagePreviewContext);
            }
        } catch (Exception e) {
            ThreadManager.runOnUiThread(new ShowAlbumPickToastTask());
        }
        // hideLoading is called from this thread, unlike the posted showLoading.
        CameraAlbumPicPickHandler.hideLoading(cameraAlbumPicPickHandler);
    }
}
