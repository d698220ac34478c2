/*
 * Adapts the presenter's sign pages to the share and export data source contract. Each call
 * re-reads the presenter's current sign item list and casts every entry to SignPageData, so the
 * list must hold only that type. getUploadRecord turns pages into an asset upload record,
 * getExportParams registers each page path in the file cache and builds share data, and count,
 * modification checks and cover info are delegated to ShareExportDataUtils with this object as
 * input.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.text.TextUtils;
import android.util.Pair;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportDataSource;
import com.alrivik.feature.study.shareexport.ShareExportDataUtils;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.lorverex.item.NamedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class SignExportTask implements ShareExportDataSource {
    final SignEditWindowPresenter presenter;
    /**
     * Used only as the upload record's file name.
     */
    final String fileName;

    SignExportTask(SignEditWindowPresenter presenter, String name) {
        this.presenter = presenter;
        this.fileName = name;
    }

    @Override
    public int getCount() {
        return ShareExportDataUtils.getPageCount(this);
    }

    @Override
    public boolean isDataModified(String targetPath, IExportManager.ExportResultType exportType) {
        return ShareExportDataUtils.isDataModified(this, targetPath, exportType);
    }

    @Override
    public AssetIncreaseTaskRecord getUploadRecord() {
        ArrayList<AssetsPictureRecord> pictureRecords = new ArrayList<>();
        for (int i = 0; i < SignEditWindowPresenter.getSignItems(presenter).size(); i++) {
            SignPageData result = (SignPageData) SignEditWindowPresenter.getSignItems(presenter).get(i);
            String originPath = CacheItem.resolvePath(result.getKey());
            String resultPath = result.getName();
            // A page is skipped only when both its resolved origin path and its name are empty;
            // either one alone is enough to upload it.
            if (!TextUtils.isEmpty(originPath) || !TextUtils.isEmpty(resultPath)) {
                AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
                pictureRecord.setOriginPath(originPath);
                pictureRecord.setResultPath(resultPath);
                pictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
                // Order is the 1-based position in the full list, not among kept pages, so
                // skipping leaves gaps: if page 2 of 3 is skipped, the orders are 1 and 3.
                pictureRecord.setOrder(i + 1);
                pictureRecords.add(pictureRecord);
            }
        }
        AssetIncreaseTaskRecord taskRecord = new AssetIncreaseTaskRecord("asset_sign_name");
        taskRecord.setParentId("0");
        taskRecord.setFileName(fileName);
        taskRecord.setPicList(pictureRecords);
        return taskRecord;
    }

    @Override
    public List getPendingFutures() {
        return null;
    }

    @Override
    public void setKeepRecord(boolean keepRecord) {
    }

    @Override
    public boolean hasMultiplePages() {
        // Counts every sign item, including ones getUploadRecord would skip for having no paths.
        return SignEditWindowPresenter.getSignItems(presenter).size() > 1;
    }

    @Override
    public boolean hasPendingFutures() {
        return true;
    }

    @Override
    public NamedItem getCoverPath() {
        return ShareExportDataUtils.buildCoverInfo(this);
    }

    @Override
    public ShareExportData getExportParams() {
        ShareExportData shareData = new ShareExportData();
        for (SignPageData result : (List<SignPageData>) SignEditWindowPresenter.getSignItems(presenter)) {
            String path = result.getName();
            // The page name is used as the file path; only when it is empty does the path come
            // from resolving the page key through CacheItem.
            if (TextUtils.isEmpty(path)) {
                path = CacheItem.resolvePath(result.getKey());
            }
            CacheItem.FileCache localFileCache = new CacheItem.FileCache(600000L);
            localFileCache.setFilePath(path);
            CacheManager.getInstance().getCacher().put(localFileCache);
            // Each page adds one pair keyed by the new cache entry's key with a null second
            // element, alongside one page info whose url and file path are the same path.
            shareData.pairs.add(new Pair(localFileCache.getKey(), null));
            ShareExportData.ExportFileInfo pageInfo = new ShareExportData.ExportFileInfo();
            pageInfo.url = path;
            pageInfo.filePath = path;
            ((ArrayList) shareData.pageInfos).add(pageInfo);
        }
        return shareData;
    }
}
