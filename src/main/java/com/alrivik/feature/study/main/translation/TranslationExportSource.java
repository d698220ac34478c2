/*
 * Supplies the translation screen's pages to the shared share and export flow. getUploadRecord
 * turns every page held by the presenter's page manager into an upload picture record, choosing
 * the best available local paths and URLs for each. getPendingFutures builds, once, one future per
 * page that completes when both that page's translation task and its cache task are done. Page
 * count, cover and modification checks are handed to ShareExportDataUtils, which is given this
 * source itself.
 */
package com.alrivik.feature.study.main.translation;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.TaskFutures;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportDataSource;
import com.alrivik.feature.study.shareexport.ShareExportDataUtils;
import com.alrivik.brivanix.cache.CacheItem;
import app.lorverex.item.NamedItem;
import app.util5.StringUtils2;
import exportsource.ExportSourceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

class TranslationExportSource implements ShareExportDataSource {
    /**
     * Export parameters returned by getExportParams; created empty in the constructor and never
     * replaced in this class.
     */
    ShareExportData shareInfo;
    final TransResultPresenter presenter;
    /**
     * Per-page futures, filled by the first getPendingFutures call and never cleared in this
     * class.
     */
    List<ListenableFuture<List<Boolean>>> pendingFutures = new ArrayList<>();

    TranslationExportSource(TransResultPresenter presenter) {
        this.presenter = presenter;
        shareInfo = new ShareExportData();
    }

    @Override
    public int getCount() {
        return ShareExportDataUtils.getPageCount(this);
    }

    @Override
    public boolean hasPendingFutures() {
        // Reports pending work even when there are no pages.
        return true;
    }

    @Override
    public AssetIncreaseTaskRecord getUploadRecord() {
        String fileName = TransResultPresenter.getExportFileName(presenter);
        String safeScanType = ExportSourceFactory.buildScanType("translate");
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord(safeScanType);
        assetIncreaseTaskRecord.setParentId("0");
        assetIncreaseTaskRecord.setFileName(fileName);
        final ArrayList<AssetsPictureRecord> pictureRecords = new ArrayList<>();
        final ArrayList<ImageItem2> imageItems = TransResultPresenter.getPreManager(presenter).getImageItems();
        for (int i = 0; i < imageItems.size(); i++) {
            ImageItem2 imageItem = imageItems.get(i);
            AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
            String resultPath = CacheItem.resolvePath(imageItem.resultCacheId);
            String noOcrPath = CacheItem.resolvePath(imageItem.noOcrCacheId);
            // The result path falls back from the result cache to the no-OCR cache, then to the
            // origin cache; for example, a page with only an origin id gets the origin path as
            // both result and origin.
            if (StringUtils2.isBlank(resultPath)) {
                if (!StringUtils2.isBlank(noOcrPath)) {
                    resultPath = noOcrPath;
                } else {
                    resultPath = CacheItem.resolvePath(imageItem.originCacheId);
                }
            }
            // The origin path prefers the no-OCR image and otherwise uses the origin cache,
            // whichever source the result path took.
            if (StringUtils2.isBlank(noOcrPath)){
                noOcrPath = CacheItem.resolvePath(imageItem.originCacheId);
            }
            pictureRecord.setOriginPath(noOcrPath);
            pictureRecord.setResultPath(resultPath);
            // URLs are set only when non-blank; the origin URL prefers the no-OCR URL over the
            // original one, and with neither the record gets no origin URL.
            if (!StringUtils2.isBlank(imageItem.resultUrl)) {
                pictureRecord.setResultUrl(imageItem.resultUrl);
            }
            if (!StringUtils2.isBlank(imageItem.noOcrUrl)) {
                pictureRecord.setOriginUrl(imageItem.noOcrUrl);
            } else if (!StringUtils2.isBlank(imageItem.originUrl)) {
                pictureRecord.setOriginUrl(imageItem.originUrl);
            }
            // Names are random UUIDs, so every call gives the same page a new file name.
            pictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
            // Order is one-based: the first page gets 1.
            pictureRecord.setOrder(i + 1);
            pictureRecords.add(pictureRecord);
        }
        assetIncreaseTaskRecord.setPicList(pictureRecords);
        return assetIncreaseTaskRecord;
    }

    @Override
    public List<ListenableFuture<List<Boolean>>> getPendingFutures() {
        // Later calls return the same list object without reading the current pages again.
        if (!pendingFutures.isEmpty()) {
            return pendingFutures;
        }
        ArrayList<ImageItem2> imageItems = TransResultPresenter.getPreManager(presenter).getImageItems();
        final int size = imageItems.size();
        // One counter, the page count and the full page list are passed to every CacheUpdateTask
        // created in this loop.
        AtomicInteger doneCount = new AtomicInteger();
        for (ImageItem2 imageItem : imageItems) {
            // Looks up the task stored under this page with putTask, as TranslateCropListener does
            // after a crop.
            PaperNodeTask nodeTask = TransResultPresenter.getPreManager(presenter).getTask(imageItem);
            ListenableFuture<Boolean> cacheTask = TaskFutures.awaitTask(TransResultPresenter.getPreManager(presenter).getCacheTask(imageItem));
            ListenableFuture<Boolean> transTask = TaskFutures.awaitTaskThen(nodeTask, new CacheUpdateTask(this, doneCount, size,imageItems));
            // Futures.allAsList yields both results in order, translation first, and fails if
            // either input fails.
            pendingFutures.add(Futures.allAsList(transTask, cacheTask));
        }
        return pendingFutures;
    }

    @Override
    public NamedItem getCoverPath() {
        return ShareExportDataUtils.buildCoverInfo(this);
    }

    @Override
    public boolean hasMultiplePages() {
        // Reports a single-page result however many pages are listed.
        return false;
    }

    @Override
    public boolean isDataModified(String resultPath, IExportManager.ExportResultType fileType) {
        return ShareExportDataUtils.isDataModified(this, resultPath, fileType);
    }

    /**
     * The keep-record choice is ignored.
     */
    @Override
    public void setKeepRecord(boolean keepRecord) {}

    @NonNull
    @Override
    public ShareExportData getExportParams() {
        return shareInfo;
    }
}
