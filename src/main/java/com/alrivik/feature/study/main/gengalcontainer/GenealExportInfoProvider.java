/*
 * Supplies export and share data for a result page, using only the presenter's first ImageItem2.
 * getAssetIncreaseTaskRecord builds an upload record with one picture entry for the origin and
 * result images, plus a second entry when an export image exists. getExportParams builds an
 * ExportData with cache-key/URL pairs and one page info. Modification checks and the cover path
 * are delegated to ExportDataProvider, which is given this object as the source.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.shareexport.ExportData;
import com.alrivik.brivanix.cache.CacheItem;

import app.quanovel.share.ExportDataProvider;
import app.quanovel.share.ExportDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class GenealExportInfoProvider implements ExportDataSource {

    /**
     * Used as the record's file name. hasExportResult has a parameter with the same name that
     * hides this field.
     */
    final String fileName;
    final GenealContainerResultPresenter presenter;

    GenealExportInfoProvider(GenealContainerResultPresenter presenter, String fileName) {
        this.presenter = presenter;
        this.fileName = fileName;
    }

    @Override
    public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("assets_other");
        record.setParentId("0");
        record.setFileName(fileName);
        ArrayList<AssetsPictureRecord> pictureRecordList = new ArrayList<>();
        // With no first item, the record still gets an empty picture list, not null.
        ImageItem2 item = presenter.getFirstItem();
        if (item != null) {
            AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
            String originUrl = item.originUrl;
            String originPath = CacheItem.resolvePath(item.originKey);
            String resultUrl = item.resultUrl;
            String resultPath = CacheItem.resolvePath(item.resultKey);
            pictureRecord.setOriginUrl(originUrl);
            pictureRecord.setOriginPath(originPath);
            pictureRecord.setResultUrl(resultUrl);
            pictureRecord.setResultPath(resultPath);
            // Names are random, so each call yields new file names. The order values 1 and 2 rank
            // the result image before the export image.
            pictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
            pictureRecord.setOrder(1);
            pictureRecordList.add(pictureRecord);
            if (item.exportKey != null) {//有导出图时，多一条上传记录
                AssetsPictureRecord pictureRecord2 = new AssetsPictureRecord();
                String originUrl2 = item.originUrl;
                String originPath2 = CacheItem.resolvePath(item.originKey);
                String resultPath2 = CacheItem.resolvePath(item.exportKey);
                pictureRecord2.setOriginUrl(originUrl2);
                pictureRecord2.setOriginPath(originPath2);
                // The item holds no URL for the export image, so this entry gets no result URL.
                pictureRecord2.setResultPath(resultPath2);
                pictureRecord2.setName(UUID.randomUUID().toString() + ".jpg");
                pictureRecord2.setOrder(2);
                pictureRecordList.add(pictureRecord2);
            }
        }

        record.setPicList(pictureRecordList);
        return record;
    }

    @Override
    public boolean hasExportResult(String fileName, IExportManager.ExportResultType type) {
        // Passes its own fileName argument, not the field.
        return ExportDataProvider.isDataModified(this, fileName, type);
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
        ExportData share = new ExportData();
        ImageItem2 item = presenter.getFirstItem();
        if (item != null) {
            // The result image always comes first. The export image follows with a null URL only
            // when exportKey is set.
            share.pairs.add(new Pair<>(item.resultKey, item.resultUrl));
            if (item.exportKey != null) {
                share.pairs.add(new Pair<>(item.exportKey, null));
            }
            ExportData.ExportFileInfo gfi = new ExportData.ExportFileInfo();
            // Filled crosswise: the origin cache path goes into url, the origin URL into ossKey,
            // the result path into filePath, and the result URL into fileName.
            gfi.url = CacheItem.resolvePath(item.originKey);
            gfi.ossKey = item.originUrl;
            gfi.filePath = CacheItem.resolvePath(item.resultKey);
            gfi.fileName = item.resultUrl;
            share.pageInfos.add(gfi);
        }
        return share;
    }
}
