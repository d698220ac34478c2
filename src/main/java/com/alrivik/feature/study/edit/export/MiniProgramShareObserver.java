/*
 * Receives the single Boolean from OssUploadSubscriber and, when the upload succeeded, builds the
 * mini-program share request. The request JSON holds fileName, source, a picList with one object
 * per page and a txtList with the non-empty texts of the export items. It is sent through
 * CameraRequestKt.request with a random request id, and MiniProgramShareCallback handles the reply
 * along with the picList built here. A FALSE value or a stream error fails with 109, but only if a
 * callback was given.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportData.ExportFileInfo;
import com.alrivik.feature.study.shareexport.model.MiniProgramShareResponseData;
import com.alrivik.feature.study.edit.task.process.KeyValueStore;

import app.camera.request.CameraRequestKt;
import exportmodel.ExportItem;
import exportsource.ExportSourceFactory;
import io.reactivex.Observer;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class MiniProgramShareObserver implements Observer {
    final PaperLocalExportManager.ShareSocialExporter exportInfo;
    final List resultList;
    final ShareExportData shareData;
    final ExportCallback callback;

    MiniProgramShareObserver(PaperLocalExportManager.ShareSocialExporter exportInfo, List resultList, ShareExportData shareData, ExportCallback callback) {
        this.exportInfo = exportInfo;
        this.resultList = resultList;
        this.shareData = shareData;
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull Throwable error) {
        ExportCallback exportCallback = this.callback;
        if (exportCallback != null) {
            // The message ends with the share data description from describeExportData, so logs
            // can tell which export failed.
            exportCallback.onError(109, "share failed observable faile " + error.getMessage() + " " + PaperLocalExportManager.describeExportData(this.shareData));
        }
    }

    @Override
    public void onNext(@NonNull Object obj) {
        // An upload that did not finish in time fails the share.
        Boolean ossResult = (Boolean) obj;
        // Both FALSE and a null value take this path, because equals against Boolean.TRUE is false
        // for null.
        if (!Boolean.TRUE.equals(ossResult)) {
            if (callback != null) {
                callback.onError(109, "share failed oss upload " + PaperLocalExportManager.describeExportData(this.shareData));
            }
            return;
        }
        List list = this.resultList;
        ExportCallback exportCallback = this.callback;
        PaperLocalExportManager.ShareSocialExporter exportInfo = this.exportInfo;
        // getClass() throws NullPointerException here if exportInfo is null, before any request is
        // built.
        exportInfo.getClass();
        JSONObject shareParams = new JSONObject();
        shareParams.put("fileName", exportInfo.fileNameBase);
        String from = ExportSourceFactory.getSource(exportInfo.exportInput.bizName);
        // An empty or null source name for the biz is sent as "default" so the field is always
        // present.
        if (TextUtils.isEmpty(from)) {
            from = "default";
        }
        shareParams.put("source", from);
        final JSONArray picList = new JSONArray();
        ShareExportData shareExportData = this.shareData;
        List<ExportFileInfo> pageInfoList = shareExportData.pageInfos;
        if (pageInfoList != null) {
            Iterator<ExportFileInfo> it = pageInfoList.iterator();
            while (it.hasNext()) {
                ExportFileInfo info = it.next();
                JSONObject object = new JSONObject();
                // "url" prefers the page's fileName and falls back to the filePath resolved by
                // KeyValueStore. A page with neither gets no url key but is still added to
                // picList.
                if (!TextUtils.isEmpty(info.fileName)) {
                    object.put("url", info.fileName);
                } else if (!TextUtils.isEmpty(info.filePath)) {
                    object.put("url", KeyValueStore.getInstance().resolveUrl(info.filePath));
                }
                if (!TextUtils.isEmpty(info.thumbPath)) {
                    object.put("fid", info.thumbPath);
                }
                if (!TextUtils.isEmpty(info.imageName)) {
                    object.put("name", info.imageName);
                }
                // "secondUrl" prefers ossKey as it stands and falls back to the resolved url.
                // Pages uploaded in ShareExportResultCallback are expected to have their thumbPath
                // and md5 filled in for fid and secondFid by this point.
                if (!TextUtils.isEmpty(info.ossKey)) {
                    object.put("secondUrl", info.ossKey);
                } else if (!TextUtils.isEmpty(info.url)) {
                    object.put("secondUrl", KeyValueStore.getInstance().resolveUrl(info.url));
                }
                if (!TextUtils.isEmpty(info.md5)) {
                    object.put("secondFid", info.md5);
                }
                if (!TextUtils.isEmpty(info.thumbName)) {
                    object.put("secondName", info.thumbName);
                }
                picList.add(object);
            }
        }
        shareParams.put("picList", picList);
        final List<ExportItem> exportItems = shareExportData.items;
        final JSONArray txtList = new JSONArray();
        // Unlike pageInfos, items is iterated without a null check, so the share data must always
        // carry a non-null item list.
        Iterator<ExportItem> it2 = exportItems.iterator();
        while (it2.hasNext()) {
            String txt = it2.next().getText();
            if (!TextUtils.isEmpty(txt)) {
                txtList.add(txt);
            }
        }
        shareParams.put("txtList", txtList);
        // A random UUID with its dashes removed gives a 32-character hex request id for each share
        // attempt.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        // picList goes to MiniProgramShareCallback as well as into the request. The callback may
        // be null here, in which case no result reaches any caller.
        CameraRequestKt.request("/api/cvezAjGc72iSbbf/fCynt4kuMOUVpqU", shareParams, MiniProgramShareResponseData.class, new MiniProgramShareCallback(exportInfo, list, picList, exportCallback, shareExportData), requestId, true, false, 30000, null);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
