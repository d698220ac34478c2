/*
 * Converts the PDF at path into page images and queues them as a new cloud asset of type
 * assets_pdf under parent 0, named after the export title. The upload callback is stored on the
 * presenter with setRequestCallBack and then read back for the task. On success the returned asset
 * id and the same PDF path go to bindOrDeletePdf. Either result clears the stored callback.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.alrivik.feature.setting.developer.customize.IntegerResultCallback;
import com.alrivik.brivanix.cache.CacheItem;

import app.pdfimage.PdfImageConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class PDFExportPreviewPresenter$17 implements Runnable {
    PDFExportPreviewPresenter$17(PDFExportPreviewPresenter presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    public void run() {
        IntegerResultCallback callback = new IntegerResultCallback();
        // The converted pages come back as file caches, and only their file paths are used below.
        List<CacheItem.FileCache> fileCaches = PdfImageConverter.convertFile(path,
                callback, false, false);
        List<String> caches = new ArrayList<>();
        for (CacheItem.FileCache fileCache : fileCaches) {
            caches.add(fileCache.getFilePath());
        }
        String title = PDFExportPreviewPresenter.getViewModel(presenter).getExportTitle();
        String parentId = "0";
        List<AssetsPictureRecord> pictureRecords = new ArrayList<>();
        for (int i = 0; i < caches.size(); i++) {
            String filePath = caches.get(i);
            // Empty paths are skipped, but the order still comes from the list index, so a skipped
            // entry leaves a gap: paths a, empty, c give orders 1 and 3.
            if (!TextUtils.isEmpty(filePath)) {
                AssetsPictureRecord record = new AssetsPictureRecord();
                record.setOriginPath(filePath);
                record.setResultPath(filePath);
                // Each picture gets a new random name ending in .jpg, so each page has its own
                // name.
                String name = UUID.randomUUID().toString() + ".jpg";
                record.setName(name);
                record.setOrder(i + 1);
                pictureRecords.add(record);
            }
        }
        AssetIncreaseTaskRecord taskRecord = new AssetIncreaseTaskRecord("assets_pdf");
        taskRecord.setParentId(parentId);
        taskRecord.setFileName(title);
        taskRecord.setPicList(pictureRecords);
        // This must come before the next step, which reads the callback back from the presenter
        // and hands it to the task.
        PDFExportPreviewPresenter.setRequestCallBack(presenter, new RequestCallBack() {
            @Override
            public void onFailure(int p1, @Nullable String p2) {
                PDFExportPreviewPresenter.setRequestCallBack(presenter, null);
            }

            @Override
            public void onSuccess(Object assetItem) {
                final AssetItem item = (AssetItem) assetItem;
                // bindOrDeletePdf deletes the local PDF when the fid is empty and otherwise binds
                // it to that asset.
                PDFExportPreviewPresenter.bindOrDeletePdf(presenter, item.getFid(), path);
                PDFExportPreviewPresenter.setRequestCallBack(presenter, null);
            }
        });
        taskRecord.setUploadCallBack(PDFExportPreviewPresenter.getRequestCallBack(presenter));
        AssetIncreaseManager.getInstance().addAssetUploadTask(taskRecord);
    }

    final PDFExportPreviewPresenter presenter;
    final String path;
}
