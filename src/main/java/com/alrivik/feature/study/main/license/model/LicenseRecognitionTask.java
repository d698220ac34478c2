/*
 * Turns a preprocessed license capture into an uploaded file and reports a Pair of file id and
 * picture URLs through a callback. Call setup first with the preprocessor and card type, and call
 * setCaptureInfo to pick the retake path. startRecognition waits for the preprocessing future, and
 * runRecognition then takes one of two paths. If the capture has a file id and pictures, the pages
 * are re-uploaded into that file. Otherwise a new identify record is created. Outcomes are logged
 * through LicenseStatLogger or StatAgent.
 */
package com.alrivik.feature.study.main.license.model;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.handler.identify.IdentifyCreateManager;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.IdentifyItem;
import com.bririlin.scank.feature.asset.model.RequestParams;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.request.Response;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseImageInput;
import com.alrivik.feature.study.main.license.edit.LicenseProcessTask;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import app.asset.upload.AssetUploadBody;
import app.asset.upload.UploadPipeline;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import io.reactivex.Observable;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LicenseRecognitionTask {
    /**
     * Card type used only for the stat logs.
     */
    private LicenseType licenseCard;
    /**
     * When set with a non-blank fid and at least one picture URL, it sends the run down the retake
     * path.
     */
    private LicenseCaptureInfo captureInfo;
    private LicenseImageInput preprocessor;

    /**
     * The elapsed time in every stat log is measured from this call. If there is no preprocessor,
     * only a failure is logged and the callback is never invoked.
     */
    public void startRecognition(ValueCallback<Pair<String, List<String>>> callback) {
        long startTime = System.currentTimeMillis();
        if (this.preprocessor != null) {
            // The preprocessor must be a LicenseProcessTask; this cast is not inside any try
            // block.
            LicenseProcessTask task = (LicenseProcessTask) this.preprocessor;
            // The listener runs on the ThreadManager executor once preprocessing finishes, so the
            // get() in runRecognition returns without waiting.
            task.getProcessFuture().addListener(() -> {
                runRecognition(startTime, callback);
            }, ThreadManager.getExecutor());
        } else {
            LicenseStatLogger.logRecognizeFail(this.licenseCard, System.currentTimeMillis() - startTime, "pre process null");
        }
    }

    private void runRecognition(long startTime, ValueCallback<Pair<String, List<String>>> callback) {
        try {
            LicenseProcessTask task = (LicenseProcessTask) this.preprocessor;
            // If the future failed, get() throws here and the catch below only logs it, so the
            // callback is not called.
            LicenseCardEditData data = task.getProcessFuture().get();
            // A capture that already has a file id re-uploads its pictures into that file
            if (this.captureInfo != null && !StringUtils2.isBlank(this.captureInfo.fid) && this.captureInfo.picUrls != null && !this.captureInfo.picUrls.isEmpty()) {
                // A bare AssetItem carrying only the existing fid, so the upload targets that
                // file.
                AssetItem localAsset = new AssetItem();
                localAsset.setFid(this.captureInfo.fid);
                AssetIncreaseTaskRecord record = buildRecognizeRecord(data);
                List<AssetsPictureRecord> uploadList = record.getPicList();
                String cardName = this.captureInfo.licenceKey;
                // Each picture record passes through UploadPipeline, then AssetUploadBody with the
                // card key. Responses are observed on the main thread, and handleRetakeResponse
                // runs for each response the chain emits.
                Observable.fromIterable(uploadList).flatMap(new UploadPipeline(uploadList)).flatMap(new AssetUploadBody(localAsset, cardName, 1)).observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
                    handleRetakeResponse(uploadList, startTime, callback, (Response) response);
                });
            } else {
                IdentifyCreateManager.Companion companion = IdentifyCreateManager.Companion;
                IdentifyCreateManager manager = new IdentifyCreateManager();
                AssetIncreaseTaskRecord record = buildRecognizeRecord(data);
                RequestParams paramas = companion.toRequestParams(record);
                // Type 1 and the "identify_license" source match the task type given to the record
                // in buildRecognizeRecord.
                paramas.setType(1);
                paramas.setSource("identify_license");
                manager.requestCreateIdentify(paramas, (res) -> {
                    // Success needs both a response and its data. Otherwise the callback gets an
                    // empty fid and a null list.
                    if (res != null && res.getData() != null) {
                        String log = JSON.toJSONString(res);
                        FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_CameraInfoFolderSaveResult", log);
                        // URLs come from the request's own picture list, built from the record by
                        // toRequestParams.
                        List<IdentifyItem> items = paramas.getPicList();
                        List<String> picUrls = new ArrayList();
                        if (items != null && !items.isEmpty()) {
                            for (IdentifyItem item : items) {
                                picUrls.add(item.getUrl());
                            }
                        }
                        LicenseStatLogger.logRecognizeSuccess(this.licenseCard, System.currentTimeMillis() - startTime, "default");
                        // The pair holds the fid of the newly created file and the picture URLs in
                        // page order.
                        Pair<String, List<String>> result = new Pair(res.getData().getFid(), picUrls);
                        callback.onReceiveValue(result);
                    } else {
                        LicenseStatLogger.logRecognizeFail(this.licenseCard, System.currentTimeMillis() - startTime, null != res ? res.toString() : "");
                        callback.onReceiveValue(new Pair("", null));
                    }
                });
            }
        } catch (Throwable e) {
            // Errors raised before the request is sent only log a failure; no callback is made on
            // this path.
            LicenseStatLogger.logRecognizeFail(this.licenseCard, System.currentTimeMillis() - startTime, e.toString());
        }
    }

    /**
     * Reports the retake result. The fid is always the capture's existing one, and the URLs are
     * the result URLs of the uploaded records.
     */
    private void handleRetakeResponse(List<AssetsPictureRecord> uploadList, long startTime, ValueCallback<Pair<String, List<String>>> callback, Response response) {
        String log = JSON.toJSONString(response);
        FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_CameraInfoFolderSaveResult", log);
        List<String> picUrls = new ArrayList();
        if (uploadList != null && !uploadList.isEmpty()) {
            for (AssetsPictureRecord record : uploadList) {
                picUrls.add(record.getResultUrl());
            }
        }

        // Logs retake failure when the fid is blank or no URLs were collected, with the response
        // text as the error. Otherwise it logs retake success. Either way the callback then fires.
        if (StringUtils2.isBlank(this.captureInfo.fid) || picUrls.isEmpty()) {
            Map<String, String> paramsMap = LicenseStatLogger.buildStatParams(this.licenseCard, System.currentTimeMillis() - startTime);
            paramsMap.put("error_msg", response.toString());
            StatAgent.onEvent(StatEvent.build("quark_scan_king", "retake_licence_fail", SpmUtils.joinWithDots("quark_scan_king", "scan_king", "retake_licence", "fail"), "visual"), paramsMap);
        } else {
            Map<String, String> paramsMap = LicenseStatLogger.buildStatParams(this.licenseCard, System.currentTimeMillis() - startTime);
            StatAgent.onEvent(StatEvent.build("quark_scan_king", "retake_licence_success", SpmUtils.joinWithDots("quark_scan_king", "scan_king", "retake_licence", "success"), "visual"), paramsMap);
        }

        Pair<String, List<String>> result = new Pair(this.captureInfo.fid, picUrls);
        callback.onReceiveValue(result);
    }

    /**
     * Builds one picture record per page, in page order. Each uses the path for the page's
     * selected type, or type 1's path when that is blank. Order is 1-based, so three pages get
     * orders 1, 2 and 3. Each record gets a random UUID name ending in ".jpg". The record sits
     * under parent "0" and is named after the card's UI name. Its ext JSON stores the card's
     * internal name as licenceKey.
     */
    public AssetIncreaseTaskRecord buildRecognizeRecord(LicenseCardEditData data) {
        List<AssetsPictureRecord> assets = new ArrayList();

        for (int index = 0; index < data.getPages().size(); ++index) {
            LicenseCardEditData.LicensePageInfo page = data.getPages().get(index);
            AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
            String path = page.getPath(page.selectedType);
            if (StringUtils2.isBlank(path)) {
                path = page.getPath(1);
            }

            assetsPictureRecord.setOriginPath(CacheItem.resolvePath(path));
            // The result path reuses the origin path, so the upload sends the preprocessed image
            // as is.
            assetsPictureRecord.setResultPath(assetsPictureRecord.getOriginPath());
            assetsPictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
            assetsPictureRecord.setOrder(index + 1);
            assets.add(assetsPictureRecord);
        }

        LicenseType cardType = data.getLicenseType();
        AssetIncreaseTaskRecord taskRecord = new AssetIncreaseTaskRecord("identify_license");
        taskRecord.setParentId("0");
        taskRecord.setFileName(cardType.getUiData().getName());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("licenceKey", cardType.getName());
        taskRecord.addExtJson(jsonObject);
        taskRecord.setPicList(assets);
        return taskRecord;
    }

    public void setCaptureInfo(LicenseCaptureInfo captureInfo) {
        this.captureInfo = captureInfo;
    }

    /**
     * Must run before startRecognition, which needs the preprocessor.
     */
    public void setup(LicenseImageInput preprocessor, LicenseType licenseCard) {
        this.licenseCard = licenseCard;
        this.preprocessor = preprocessor;
    }
}
