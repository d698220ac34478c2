/*
 * Answers the export panel's data queries for an AssetShareExportHandler by reading that handler's
 * images and item futures through static accessors on its class. It offers no upload record,
 * always reports that pending futures exist, and takes no action when asked to keep its record.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.export.IExportManager;

import java.util.List;

import app.asset2.AssetImageLoader;
import app.lorverex.item.NamedItem;

// 添加扫描王回调
class AssetShareExportDataProvider implements ShareExportDataSource {
    final AssetShareExportHandler handler;

    AssetShareExportDataProvider(AssetShareExportHandler assetShareExportHandler) {
        this.handler = assetShareExportHandler;
    }

    @Override
    public int getCount() {
        return AssetShareExportHandler.getImages(handler).size();
    }

    @Override
    public ShareExportData getExportParams() {
        // prepareExportDataFor receives null as its second argument.
        return AssetShareExportHandler.prepareExportDataFor(handler, null);
    }

    @Override
    public AssetIncreaseTaskRecord getUploadRecord() {
        return null;
    }

    @Override
    public NamedItem getCoverPath() {
        // Stays null when there are no images; otherwise the cover comes from the first image.
        NamedItem coverInfo = null;
        if (!AssetShareExportHandler.getImages(handler).isEmpty()) {
            ShareExportPayload imageItem = AssetShareExportHandler.getImages(handler).get(0);
            String localPath = imageItem.path;
            // When the first image has a local path that AssetImageLoader reports as expired, the
            // cover keeps that path; otherwise the path is the loader's cached image for the URL,
            // or null when the URL is empty. Every branch passes true as the third NamedItem
            // argument.
            if (localPath != null && AssetImageLoader.isExpired(localPath)) {
                coverInfo = new NamedItem(imageItem.url, imageItem.path, true);
            } else {
                String imageUrl = imageItem.url;
                if (!TextUtils.isEmpty(imageUrl)) {
                    String path = AssetImageLoader.getInstance().getCachedImage(imageUrl);
                    coverInfo = new NamedItem(imageItem.url, path, true);
                } else {
                    coverInfo = new NamedItem(imageItem.url, null, true);
                }

            }
        }
        return coverInfo;
    }

    @Override
    public boolean hasMultiplePages() {
        // True only for two or more images.
        return AssetShareExportHandler.getImages(handler).size() > 1;
    }

    @Override
    public void setKeepRecord(boolean keep) {

    }

    @Override
    public boolean isDataModified(String fromType, IExportManager.ExportResultType exportType) {
        // Delegates to the shared record check, passing this source so the record key is built
        // from getExportParams.
        return ShareExportDataUtils.isDataModified(this, fromType, exportType);
    }

    @Override
    public boolean hasPendingFutures() {
        return true;
    }

    @Override
    public List<ListenableFuture<Pair<String, String>>> getPendingFutures() {
        return AssetShareExportHandler.getItemFutures(handler);
    }
}
