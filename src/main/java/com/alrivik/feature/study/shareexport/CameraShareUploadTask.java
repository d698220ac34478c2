/*
 * Supplies the export configuration for a camera JSAPI share by reading all of its state from the
 * handler through static accessors. The count and page checks depend on whether a task session id
 * is set. With one, they use the expected image count. Without one, they use the size of the image
 * list or the text list, chosen by data type. The upload record takes its parent folder, file
 * name, picture list and optional client source from the handler. Pending futures are built once
 * and cached on the handler, so later calls reuse them.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import exportsource.ExportSourceFactory;
import app.util5.StringUtils2;
import app.lorverex.item.NamedItem;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;

import java.util.List;

class CameraShareUploadTask extends AbstractExportConfig {
    final CameraJsapiShareExportHandler handler;
    /**
     * When hasParent is false, parentId is ignored and the record goes under parent "0".
     */
    final boolean hasParent;
    final String parentId;

    CameraShareUploadTask(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, boolean hasParent, String parentId) {
        this.handler = cameraJsapiShareExportHandler;
        this.hasParent = hasParent;
        this.parentId = parentId;
    }

    @Override
    public int getCount() {
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = this.handler;
        // For example, with a non-blank session id and an expected count of 3, this returns 3 even
        // if the image list is still empty.
        if (!StringUtils2.isBlank(CameraJsapiShareExportHandler.getTaskSessionId(cameraJsapiShareExportHandler))) {
            return CameraJsapiShareExportHandler.getExpectedImageCount(cameraJsapiShareExportHandler);
        }
        // Any data type other than "image" falls through to the text list.
        if ("image".equals(CameraJsapiShareExportHandler.getDataType(cameraJsapiShareExportHandler))) {
            return CameraJsapiShareExportHandler.getImageDatas(cameraJsapiShareExportHandler).size();
        }
        return CameraJsapiShareExportHandler.getTextDatas(cameraJsapiShareExportHandler).size();
    }

    @Override
    public AssetIncreaseTaskRecord getUploadRecord() {
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord(ExportSourceFactory.create(CameraJsapiShareExportHandler.getBiz(this.handler)));
        if (this.hasParent) {
            assetIncreaseTaskRecord.setParentId(this.parentId);
        } else {
            assetIncreaseTaskRecord.setParentId("0");
        }
        assetIncreaseTaskRecord.setFileName(this.handler.mExportFileName);
        // The asset list passes through the base class's limitList before it is attached.
        assetIncreaseTaskRecord.setPicList(limitList(CameraJsapiShareExportHandler.getAssetDatas(this.handler)));
        if (CameraJsapiShareExportHandler.getAssetClientSource(this.handler) != null) {
            assetIncreaseTaskRecord.setClientSource(CameraJsapiShareExportHandler.getAssetClientSource(this.handler));
        }
        return assetIncreaseTaskRecord;
    }

    @Override
    public boolean hasPendingFutures() {
        // This always reports pending work, yet getPendingFutures returns null when there is no
        // session id, so callers must handle null.
        return true;
    }

    @Override
    public List<ListenableFuture<Boolean>> getPendingFutures() {
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = this.handler;
        if (StringUtils2.isBlank(CameraJsapiShareExportHandler.getTaskSessionId(cameraJsapiShareExportHandler))) {
            return null;
        }
        // The futures are built from the session id and biz only on the first call and stored on
        // the handler, so every later call gets the same list.
        if (CameraJsapiShareExportHandler.getOcrManagerFuture(cameraJsapiShareExportHandler) == null) {
            CameraJsapiShareExportHandler cameraJsapiShareExportHandler2 = this.handler;
            CameraJsapiShareExportHandler.setOcrManagerFuture(cameraJsapiShareExportHandler2, CameraJsapiShareExportHandler.collectExportFutures(cameraJsapiShareExportHandler2, CameraJsapiShareExportHandler.getTaskSessionId(cameraJsapiShareExportHandler2), CameraJsapiShareExportHandler.getBiz(cameraJsapiShareExportHandler2)));
        }
        return CameraJsapiShareExportHandler.getOcrManagerFuture(cameraJsapiShareExportHandler);
    }

    @Override
    public NamedItem getCoverPath() {
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = this.handler;
        // For the word, excel, word_restore_1, pdf and pdf_origin bizes, when assets exist, the
        // first asset's result URL and path become the cover. If both are empty, or for any other
        // biz, buildCoverInfo derives the cover from this config.
        if ((("word".equals(CameraJsapiShareExportHandler.getBiz(cameraJsapiShareExportHandler)) || "excel".equals(CameraJsapiShareExportHandler.getBiz(cameraJsapiShareExportHandler)) || "word_restore_1".equals(CameraJsapiShareExportHandler.getBiz(cameraJsapiShareExportHandler)) || "pdf".equals(CameraJsapiShareExportHandler.getBiz(cameraJsapiShareExportHandler)) || "pdf_origin".equals(CameraJsapiShareExportHandler.getBiz(cameraJsapiShareExportHandler))) && !CameraJsapiShareExportHandler.getAssetDatas(cameraJsapiShareExportHandler).isEmpty())) {
            AssetsPictureRecord assetsPictureRecord = CameraJsapiShareExportHandler.getAssetDatas(cameraJsapiShareExportHandler).get(0);
            String resultUrl = assetsPictureRecord.getResultUrl();
            String resultPath = assetsPictureRecord.getResultPath();
            if (!TextUtils.isEmpty(resultPath) || !TextUtils.isEmpty(resultUrl)) {
                return new NamedItem(resultUrl, resultPath);
            }
        }
        return ShareExportDataUtils.buildCoverInfo(this);
    }

    @Override
    public boolean hasMultiplePages() {
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = this.handler;
        if (!StringUtils2.isBlank(CameraJsapiShareExportHandler.getTaskSessionId(cameraJsapiShareExportHandler))) {
            return CameraJsapiShareExportHandler.getExpectedImageCount(cameraJsapiShareExportHandler) > 1;
        }
        if ("image".equals(CameraJsapiShareExportHandler.getDataType(cameraJsapiShareExportHandler))) {
            // Two or more images mean multiple pages; zero or one images do not.
            return CameraJsapiShareExportHandler.getImageDatas(cameraJsapiShareExportHandler).size() <= 1 ? false : true;
        }
        return CameraJsapiShareExportHandler.getTextDatas(cameraJsapiShareExportHandler).size() > 1;
    }

    @Override
    public int getLimitIndex() {
        return CameraJsapiShareExportHandler.getCurIndex(this.handler);
    }

    @Override
    public ShareExportData getExportParams() {
        // Builds the share data with a null second argument and returns it after the base class's
        // limitResult.
        return limitResult(CameraJsapiShareExportHandler.prepareShareExportData(this.handler, null));
    }
}
