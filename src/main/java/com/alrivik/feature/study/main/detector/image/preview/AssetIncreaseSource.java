/*
 * Supplies the image currently shown by a LongImagePreviewPresenter as export data: an upload task
 * record with one picture, share parameters with one page, and change checks routed through
 * ExportDataProvider. The image path is read again from the presenter's view model on every call,
 * so each result reflects the image shown at that moment, while the file name stays fixed from
 * construction.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.ShareExportData;

import app.quanovel.share.ExportDataProvider;
import app.quanovel.share.ExportDataSource;

import java.util.ArrayList;
import java.util.List;

class AssetIncreaseSource implements ExportDataSource {

    final LongImagePreviewPresenter presenter;
    final String fileName;

    AssetIncreaseSource(LongImagePreviewPresenter presenter, String fileName) {
        this.presenter = presenter;
        this.fileName = fileName;
    }

    @Override
    public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
        AssetIncreaseTaskRecord assetIncreaseTaskRecord;
        // Read on each call rather than cached, so a changed preview image yields a record for the
        // new path.
        String pageId = (String)LongImagePreviewPresenter.getViewModel(presenter).getImagePath().getValue();
        assetIncreaseTaskRecord = new AssetIncreaseTaskRecord("assets_web_longpic");
        assetIncreaseTaskRecord.setParentId("0");
        assetIncreaseTaskRecord.setFileName(fileName);
        ArrayList<AssetsPictureRecord> imgList = new ArrayList<>();
        AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
        // Order 1 because the list holds only this one picture; only the local path is set, and
        // both URLs stay null.
        pictureRecord.setOrder(1);
        pictureRecord.setResultUrl(null);
        pictureRecord.setOriginUrl(null);
        pictureRecord.setOriginPath(pageId);
        pictureRecord.setResultPath(pageId);
        imgList.add(pictureRecord);
        assetIncreaseTaskRecord.setPicList(imgList);
        return assetIncreaseTaskRecord;
    }

    @Override
    public boolean hasExportResult(String path, ExportResultType type) {
        // Answers with the same ExportDataProvider check that isDataModified uses, with path
        // passed as the export target.
        return ExportDataProvider.isDataModified(this, path, type);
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
    public ShareExportData getExportParams() {
        ShareExportData shareExportData = new ShareExportData();
        String pageId = (String)LongImagePreviewPresenter.getViewModel(presenter).getImagePath().getValue();
        // The pair holds the presenter's cached image URL with a null second element, next to the
        // single page entry built below.
        shareExportData.pairs.add(new Pair(LongImagePreviewPresenter.getCachedImageUrl(presenter), null));
        ShareExportData.ExportFileInfo fileInfo = new ShareExportData.ExportFileInfo();
        // url and filePath both take the local image path; the cast when adding assumes pageInfos
        // is an ArrayList and throws ClassCastException otherwise.
        fileInfo.url = pageId;
        fileInfo.ossKey = null;
        fileInfo.filePath = pageId;
        fileInfo.fileName = null;
        ((ArrayList<ShareExportData.ExportFileInfo>)shareExportData.pageInfos).add(fileInfo);
        return shareExportData;
    }

}
