package com.alrivik.feature.study.main.detector.image.preview;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.main.detector.image.ImageCombiner;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Merges page images into one long image on a worker thread and opens the long image preview for
 * it, tagged with where the export came from (source, entry, page entry).
 */
public class AssetImageLoader {
    private final String source;
    private final String entry;
    private final String pageEntry;
    private final boolean skipConfirm;

    public AssetImageLoader(String source, String entry, String pageEntry, boolean skipConfirm) {
        this.source = source;
        this.entry = entry;
        this.pageEntry = pageEntry;
        this.skipConfirm = skipConfirm;
    }

    public void exportLongImage(final List<String> imagePaths) {
        ThreadManager.execute(() -> {
            String name = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix)
                    + "_" + ExportNameHelper.formatCurrentTime();
            try {
                String longImagePath = ImageCombiner.INSTANCE.combineImages(imagePaths, false, 300, 1000, 200, name);
                if (TextUtils.isEmpty(longImagePath)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickPresenter_3bf13ff4), false, 0);
                    return;
                }
                LongImagePreviewContext context = new LongImagePreviewContext();
                context.setPageId(longImagePath);
                context.setSkipConfirm(skipConfirm);
                context.setFileName(name);
                context.setSubtitle("asset_combine_pic");
                context.setEntry(entry);
                context.setPageEntry(pageEntry);
                context.setSource(source);
                context.setPicSelectNumber(String.valueOf(imagePaths.size()));
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LONG_IMAGE_PREVIEW, 1, 0, context);
            } catch (Exception e) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfImagePickPresenter_3bf13ff4), false, 0);
            }
        });
    }
}
