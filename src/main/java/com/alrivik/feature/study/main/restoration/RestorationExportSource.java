/*
 * Supplies the export and share flow with the single restoration result held by a
 * RestorationResultPresenter. The result is read again through peekResultItem on every call rather
 * than stored, so edits made after construction are picked up. getExportParams packs it as a
 * preview/result pair plus one file info. getAssetIncreaseTaskRecord packs it as a one-picture
 * asset upload record. With no result item, both return their containers with empty lists. Cache
 * keys are turned into absolute file paths with CacheItem.resolvePath, while remote URLs are
 * passed through as given.
 */
package com.alrivik.feature.study.main.restoration;

import android.util.Pair;

import androidx.annotation.NonNull;

import exportsource.ExportSourceFactory;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportData;
import com.alrivik.brivanix.cache.CacheItem;
import app.quanovel.share.ExportDataProvider;
import app.quanovel.share.ExportDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class RestorationExportSource implements ExportDataSource {
    final String fileName;
    final RestorationResultPresenter presenter;

    RestorationExportSource(RestorationResultPresenter presenter, String fileName) {
        this.presenter = presenter;
        this.fileName = fileName;
    }

    @Override
    @NonNull
    public ExportData getExportParams() {
        ExportData data = new ExportData();
        // The item is null only when the presenter's image map has no non-empty key; the returned
        // data then has no pair and no page info.
        RestorationRequest.ImageItem2 item = RestorationResultPresenter.peekResultItem(this.presenter);
        if (item != null) {
            data.pairs.add(new Pair<>(item.previewUrl, item.resultUrl));
            ExportData.ExportFileInfo info = new ExportData.ExportFileInfo();
            // cacheKey names the original image and previewUrl names the repaired image, both as
            // cache keys that are resolved to file paths here; imageUrl and resultUrl are kept as
            // remote URLs.
            info.url = CacheItem.resolvePath(item.cacheKey);
            info.ossKey = item.imageUrl;
            info.filePath = CacheItem.resolvePath(item.previewUrl);
            info.fileName = item.resultUrl;
            data.pageInfos.add(info);
        }
        return data;
    }

    @Override
    public List getPendingFutures() {
        return null;
    }

    @Override
    public boolean hasExportResult(String param, IExportManager.ExportResultType exportType) {
        return ExportDataProvider.isDataModified(this, param, exportType);
    }

    /** Whether the data changed since it was last exported to exportTo (no share record yet). */
    @Override
    public boolean isDataModified(String exportTo, com.alrivik.feature.study.main.export.IExportManager.ExportResultType resultType) {
        return ExportDataProvider.isDataModified(this, exportTo, resultType);
    }

    @Override
    public String getCoverPath() {
        return ExportDataProvider.getFirstImagePath(this);
    }

    @Override
    public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
        // The record always has parent id "0" and at most one picture at order 1; the picture gets
        // a fresh random UUID name on each call, so two calls never share a name.
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord(ExportSourceFactory.create("restoration"));
        record.setParentId("0");
        record.setFileName(this.fileName);
        ArrayList<AssetsPictureRecord> picList = new ArrayList<>();
        RestorationRequest.ImageItem2 resultItem = RestorationResultPresenter.peekResultItem(this.presenter);
        if (resultItem != null) {
            AssetsPictureRecord pic = new AssetsPictureRecord();
            String originUrl = resultItem.imageUrl;
            String resultUrl = resultItem.resultUrl;
            String originPath = resultItem.cacheKey;
            String resultPath = resultItem.previewUrl;
            // Original side pairs imageUrl with the resolved cacheKey, result side pairs resultUrl
            // with the resolved previewUrl, matching what the presenter shows for its compare
            // toggle.
            String originAbsolutePath = CacheItem.resolvePath(originPath);
            String resultAbsolutePath = CacheItem.resolvePath(resultPath);
            pic.setOriginUrl(originUrl);
            pic.setOriginPath(originAbsolutePath);
            pic.setResultUrl(resultUrl);
            pic.setResultPath(resultAbsolutePath);
            pic.setName(UUID.randomUUID().toString() + ".jpg");
            pic.setOrder(1);
            picList.add(pic);
        }
        record.setPicList(picList);
        return record;
    }

    @Override
    public boolean hasPendingFutures() {
        return true;
    }
}
