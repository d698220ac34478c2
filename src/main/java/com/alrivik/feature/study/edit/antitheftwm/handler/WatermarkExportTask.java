/*
 * Supplies the watermark export's data to the share/export flow. getPendingFutures starts a single
 * background render, and that render fills the shared result object with one entry per page. The
 * render also writes each page's rendered file path back onto its page record. So getUploadRecord
 * and getExportParams reflect the watermarked output only once that future has completed. Page
 * count, cover info and change detection are computed by ShareExportDataUtils from this object.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import exportsource.ExportSourceFactory;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportDataSource;
import com.alrivik.feature.study.shareexport.ShareExportDataUtils;
import app.camera.asset.SelsaRaRecord;
import app.lorverex.item.NamedItem;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class WatermarkExportTask implements ShareExportDataSource {
    final WaterMarkExportHandler session;
    ShareExportData result;
    /**
     * Caches the render future so that it is created at most once; it stays empty while no
     * watermark config exists.
     */
    List<ListenableFuture<Boolean>> pendingFutures;

    WatermarkExportTask(WaterMarkExportHandler handler) {
        this.session = handler;
        this.result = new ShareExportData();
        this.pendingFutures = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return ShareExportDataUtils.getPageCount(this);
    }

    @Override
    public AssetIncreaseTaskRecord getUploadRecord() {
        WaterMarkExportHandler h = session;
        String n = WaterMarkExportHandler.getFileName(h);
        int i = 0;
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord(ExportSourceFactory.create("watermark"));
        // The upload record takes one picture entry per page record, in page order.
        assetIncreaseTaskRecord.setParentId("0");
        assetIncreaseTaskRecord.setFileName(n);
        ArrayList<AssetsPictureRecord> arrayList = new ArrayList<>();
        List<SelsaRaRecord> items = WaterMarkExportHandler.getAntiTheftContext(h).getItems();
        while (true) {
            // The cast requires getItems to return an ArrayList; any other List type throws
            // ClassCastException here.
            ArrayList<SelsaRaRecord> arrayList2 = (ArrayList) items;
            if (i >= arrayList2.size()) {
                break;
            }
            SelsaRaRecord selsaRaRecord = arrayList2.get(i);
            AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
            String path = selsaRaRecord.getPath();
            String name = selsaRaRecord.getName();
            // Before the render has set a path on the page, the result path falls back to the
            // source name, so origin and result point at the same file.
            if (StringUtils2.isBlank(path)) {
                path = name;
            }
            assetsPictureRecord.setOriginPath(name);
            assetsPictureRecord.setResultPath(path);
            // A fresh random name is made on every call, so two calls never produce matching
            // picture names.
            assetsPictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
            // The counter is incremented before setOrder, so orders are 1-based: the first page
            // gets 1, the third gets 3.
            i++;
            assetsPictureRecord.setOrder(i);
            arrayList.add(assetsPictureRecord);
        }
        assetIncreaseTaskRecord.setPicList(arrayList);
        return assetIncreaseTaskRecord;
    }

    @Override
    public boolean hasPendingFutures() {
        // Always true, so callers always go through getPendingFutures before exporting.
        return true;
    }

    @Override
    public List<ListenableFuture<Boolean>> getPendingFutures() {
        // A later call returns the same list and does not start a second render that would append
        // duplicate pages to result.
        if (!pendingFutures.isEmpty()) {
            return pendingFutures;
        }
        WatermarkConfig item = WaterMarkExportHandler.getAntiTheftViewModel(session).getConfig().getValue();
        // With no config set, null is returned and nothing is cached, so a later call after a
        // config is chosen still starts the render.
        if (item == null) {
            return null;
        }
        // getFuture calls the resolver's attachCompleter right away, which schedules the render on
        // a background thread.
        ListenableFuture<Boolean> future = CallbackToFutureAdapter.getFuture(new WatermarkResolver(this, item));
        pendingFutures.add(future);
        return pendingFutures;
    }

    @Override
    public NamedItem getCoverPath() {
        return ShareExportDataUtils.buildCoverInfo(this);
    }

    @Override
    public void setKeepRecord(boolean keepRecord) {
    }

    @Override
    public boolean hasMultiplePages() {
        return false;
    }

    @Override
    public boolean isDataModified(String result, IExportManager.ExportResultType resultType) {
        return ShareExportDataUtils.isDataModified(this, result, resultType);
    }

    @NonNull
    @Override
    public ShareExportData getExportParams() {
        return this.result;
    }
}
