/*
 * Describes one long image file as an export source. It can appear as a single-picture asset
 * upload record, or as export data that registers the file in the cache and lists it as the only
 * page. Modification checks, export-result checks and the cover path are delegated to
 * ExportDataProvider, which receives this instance.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportData;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import app.quanovel.share.ExportDataProvider;
import app.quanovel.share.ExportDataSource;

class WebLongPicUploadTask implements ExportDataSource {

    final String filePath;
    final String fileName;

    WebLongPicUploadTask(ScanPdfExportPresenter helper, String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
        // Each call builds a new record with parent id "0" and type "assets_web_longpic", named by
        // the stored file name.
        AssetIncreaseTaskRecord taskRecord = new AssetIncreaseTaskRecord("assets_web_longpic");
        taskRecord.setParentId("0");
        taskRecord.setFileName(fileName);
        ArrayList<AssetsPictureRecord> pictureList = new ArrayList<>();
        AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
        // The only picture, at order 1, carries local paths and no URLs.
        pictureRecord.setOrder(1);
        pictureRecord.setResultUrl(null);
        pictureRecord.setOriginUrl(null);
        pictureRecord.setOriginPath(filePath);
        // Origin and result paths name the same file, so no separate processed copy is described.
        pictureRecord.setResultPath(filePath);
        pictureList.add(pictureRecord);
        taskRecord.setPicList(pictureList);
        return taskRecord;
    }

    @Override
    public boolean hasExportResult(String s, IExportManager.ExportResultType exportResultType) {
        return ExportDataProvider.isDataModified(this, s, exportResultType);
    }

    /** Whether the data changed since it was last exported to exportTo (no share record yet). */
    @Override
    public boolean isDataModified(String exportTo, com.alrivik.feature.study.main.export.IExportManager.ExportResultType resultType) {
        return ExportDataProvider.isDataModified(this, exportTo, resultType);
    }

    @Override
    public boolean hasPendingFutures() {
        return true;
    }

    @Override
    public List getPendingFutures() {
        return null;
    }

    @Override
    public String getCoverPath() {
        return ExportDataProvider.getFirstImagePath(this);
    }

    @NonNull
    @Override
    public ExportData getExportParams() {
        ExportData exportData = new ExportData();
        // Each call puts another cache item for the file, created with 600000L. Its key is then
        // paired with a null second value.
        CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
        cacheItem.setFilePath(filePath);
        CacheManager.getInstance().getCacher().put(cacheItem);
        exportData.pairs.add(new Pair(cacheItem.getKey(), null));
        ExportData.ExportFileInfo fileInfo = new ExportData.ExportFileInfo();
        // url and filePath both carry the local path, and the page has no object key and no name.
        fileInfo.url = filePath;
        fileInfo.ossKey = null;
        fileInfo.filePath = filePath;
        fileInfo.fileName = null;
        exportData.pageInfos.add(fileInfo);
        return exportData;
    }
}
