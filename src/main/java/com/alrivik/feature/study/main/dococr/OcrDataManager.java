/*
 * Manages per-page OCR results for one business type: startRunTask runs each ocrId once through a
 * chain of an upload node, FilterUploadNode2 and an update node, with up to three retries. Each
 * finished run, whether success or final failure, is stored in the JsonStorageManager and handed
 * to any callbacks queued by getDataOrWait or addForceCallback. When saving is enabled, each
 * stored or updated record then goes through PureDataProcessor and FormattedResultHandler, which
 * add formatted text and a result picture URL. Every record carries a local_version that
 * updateData increments, and late results are written only while their version still matches. The
 * storage, the waiter map and the future maps are guarded by this object's monitor, while
 * runningOcrIds has its own lock.
 */
package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.resultpage.PictureWordPureRequestTask;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.request.FilterUploadNode2;
import app.study.imagemodel.OcrImageInfo;
import app.support.MainThreadExecutor;
import app.util5.StringUtils2;
import app.walle.ProcessListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OcrDataManager {

    private static final String TAG = "WholeOcrMgr";

    /**
     * Waiters per ocrId; addData removes the whole list before calling it, so each waiter is
     * called at most once.
     */
    private final Map<String, List<ValueCallback2<JSONObject>>> dataCallbacks = new HashMap<>();
    /**
     * Keyed by "ocrId_version", as built in requestPureData and onPureDataCallback, so a result
     * for an older version cannot reach the callback for a newer one.
     */
    private final Map<String, ValueCallback2<Pair<String, String>>> pureDataCallbacks = new HashMap<>();
    /**
     * Ids with a run in progress, from startRunTask until the task listener stores a result;
     * retries keep the id listed, so a second startRunTask for it is ignored.
     */
    private final List<String> runningOcrIds = Collections.synchronizedList(new ArrayList<>());
    private final WebResultJsEventHelper mWebResultJsEventHelper;
    private JsonStorageManager storage;
    private OcrObserver bizConfig;
    private PaperTaskManager<OcrImageInfo> taskManager;
    private Map<String, ListenableFuture<Boolean>> pureDataFutures = new HashMap<>();
    private Map<String, ListenableFuture<Boolean>> backgroundFutures = new HashMap<>();
    private PureDataProcessor pureDataFetcher = new PureDataProcessor();
    private FormattedResultHandler picRequester;
    private String bizType;
    private int sumPics;
    private boolean saveEnabled = true;

    /**
     * For the "table" business type the server picture is never used; for any other type it is
     * used unless the CMS parameter is set to something other than "1", and the parameter defaults
     * to "1".
     */
    public OcrDataManager(String biz, JsonStorageManager storage, OcrObserver observeConfig, @Nullable WebResultJsEventHelper helper,
                          boolean saveEnabled) {
        mWebResultJsEventHelper = helper;
        boolean useServerPic;
        if (StringUtils2.equalsIgnoreCaseLength(biz, "table")) {
            useServerPic = false;
        } else {
            useServerPic = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_word_use_server_as_asset_pic", "1"));
        }
        picRequester = new FormattedResultHandler(useServerPic, helper);
        this.bizType = biz;
        this.storage = storage;
        this.bizConfig = observeConfig;
        this.saveEnabled = saveEnabled;
    }

    /**
     * The task manager is created lazily on first use and runs at most five tasks at once;
     * clearAll clears it but keeps the instance.
     */
    private void executeTask(String ocrId, int curPage, JSONObject uploadData, JSONObject modifyData, int retry, boolean modified) {
        if (taskManager == null) {
            final PaperTaskManager.Builder<OcrImageInfo> builder = new PaperTaskManager.Builder<>();
            builder.setMaxConcurrency(5);
            taskManager = builder.build();
        }
        PaperTaskManager<OcrImageInfo> taskManager = this.taskManager;
        final OcrImageInfo imageInfo = new OcrImageInfo();
        final ProcessChainBuilder chainBuilder = ProcessChainBuilder.fromValue(uploadData, OcrImageInfo.class);
        WebOcrUploadNode uploadNode = new WebOcrUploadNode();
        uploadNode.setExtraParams(modifyData);
        // Read when the task is built, so setSumPics must be called before startRunTask for the
        // multi-page flag to apply.
        uploadNode.setMultiPage(sumPics > 1);
        final ProcessChainBuilder chainBuilder2 = chainBuilder.then(uploadNode)
                .then(new FilterUploadNode2())
                .then(new WebOcrUpdateNode());
        final PaperNodeTask task = new PaperNodeTask(chainBuilder2);
        task.withBizName(bizType);
        task.addListener(new ProcessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNodeCancel(IProcessNode node) {
            }

            @Override
            public void onNodeFinish(IProcessNode node) {
            }

            @Override
            public void onNodeMessage(int code, IProcessNode node, Object extra) {
            }

            @Override
            public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                ULog.i(TAG, "Execute task finish, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString() +
                        ",retry is " + retry + ", sucess is " + success);
                // Success stores a copy of the upload data with the OCR result under resultData
                // and an empty ocr_result_pic, which savePicData fills in later.
                if (success) {
                    try {
                        JSONObject finalData = new JSONObject(uploadData.toString());
                        finalData.putOpt("ocr_result_pic", "");
                        finalData.putOpt("resultData", imageInfo.getResultJson());
                        finalData.putOpt("bizType", bizType);
                        finalData.putOpt("success", "1");
                        finalData.putOpt("sumPics", sumPics);
                        if (modified) {
                            imageInfo.getResultJson().putOpt("data_modified", true);
                        }
                        ULog.i(TAG, "add data in inner task, ocrId is " + ocrId + ", biz is " + bizType +
                                ",ocr is " + OcrDataManager.this.toString() +
                                ",retry is " + retry);
                        addData(ocrId, curPage, finalData);
                        runningOcrIds.remove(ocrId);
                    } catch (Throwable e) {
                        ULog.i(TAG, "Process task exception is " + e.toString() + ", ocrId is " + ocrId + ", biz is " + bizType);
                    }
                } else if (retry > 0) {
                    runTaskStatic(OcrDataManager.this, ocrId, curPage, uploadData, modifyData, retry - 1, modified);
                } else {
                    // The failure record keeps the upload data and has success "0" but no
                    // resultData, so waiters still get a value and stop waiting.
                    try {
                        JSONObject sessionData = new JSONObject(uploadData.toString());
                        sessionData.putOpt("bizType", bizType);
                        sessionData.putOpt("success", "0");
                        ULog.i(TAG, "add data in inner task but failed, ocrId is " + ocrId + ", biz is " + bizType +
                                ",ocr is " + OcrDataManager.this.toString() +
                                ",retry is " + retry);
                        addData(ocrId, curPage, sessionData);
                        runningOcrIds.remove(ocrId);
                    } catch (Throwable e) {
                    }
                }
            }
        });

        ULog.i(TAG, "Now execute task, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString() +
                ",retry is " + retry);
        taskManager.addTask(imageInfo, task);
    }

    /**
     * Unlike getDataOrWait, the callback is queued even if data is already stored, so it fires
     * only on the next addData for this ocrId.
     */
    public synchronized void addForceCallback(String ocrId, ValueCallback2<JSONObject> callback) {
        List<ValueCallback2<JSONObject>> valueCallbacks = dataCallbacks.get(ocrId);
        if (valueCallbacks == null) {
            valueCallbacks = new ArrayList<>();
            dataCallbacks.put(ocrId, valueCallbacks);
        }
        ULog.i(TAG, "Force add callback, ocrId is " + ocrId + ", biz is " + bizType + ",callback is " + callback);
        valueCallbacks.add(callback);
    }

    /**
     * Pure-data fetching starts before the waiters run, and the waiters run on the caller's thread
     * while this monitor is held.
     */
    public synchronized void addData(String ocrId, int curPage, JSONObject data) {
        ULog.i(TAG, "call add data ocrId is " + ocrId + ", biz is " + bizType + ",callback array hash code is " + dataCallbacks.hashCode() +
                ",ocr is " + OcrDataManager.this.toString());
        storage.put(bizType, ocrId, data);
        List<ValueCallback2<JSONObject>> tempList = dataCallbacks.get(ocrId);
        dataCallbacks.remove(ocrId);
        if (saveEnabled) {
            fetchPureData(ocrId, curPage, data);
        }
        if (tempList != null && !tempList.isEmpty()) {
            for (ValueCallback2<JSONObject> callback : tempList) {
                ULog.i(TAG, "Ready callback , ocrId is " + ocrId + ", biz is " + bizType + ", callback is " + callback);
                callback.onReceiveValue(data);
            }
        } else {
            ULog.i(TAG, "Ready callback but list is empty, ocrId is " + ocrId + ", biz is " + bizType);
        }
    }

    /**
     * Only the waiter map is cleared under the manager lock. It clears waiters without calling them, so anyone still
     * waiting never gets a value. Pure-data callbacks and futures are kept.
     */
    public void clearAll(boolean clearStorage) {
        if (clearStorage) {
            storage.clear();
        }
        ULog.i(TAG, "mDataCallbackList clear");
        synchronized (this) {
            dataCallbacks.clear();
        }
        if (taskManager != null) {
            taskManager.clearAll();
        }
        // After a reset, tasks are not flagged as multi-page until setSumPics is called again.
        sumPics = 0;
    }

    public synchronized boolean hasData(String ocrId) {
        return storage.get(bizType, ocrId) != null;
    }

    /**
     * Ids with no stored data are skipped, so the result can be shorter than the input and its
     * positions need not match it; a null list gives an empty result.
     */
    public synchronized List<JSONObject> getDataList(@Nullable List<String> ocrIds) {
        ArrayList<JSONObject> dataList = new ArrayList<>();
        for (int i = 0; ocrIds != null && i < ocrIds.size(); i++) {
            JSONObject data = storage.get(bizType, ocrIds.get(i));
            if (data != null) {
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * If data is already stored, the callback runs at once on this thread; otherwise it waits for
     * the next addData for this ocrId.
     */
    public synchronized void getDataOrWait(String ocrId, ValueCallback2<JSONObject> callback) {
        JSONObject data = storage.get(bizType, ocrId);
        if (data != null) {
            callback.onReceiveValue(data);
        } else {
            ULog.i(TAG, "Get data and add callback, ocrId is " + ocrId + ", biz is " + bizType + ",callback is " + callback);
            List<ValueCallback2<JSONObject>> valueCallbacks = dataCallbacks.get(ocrId);
            if (valueCallbacks == null) {
                valueCallbacks = new ArrayList<>();
                dataCallbacks.put(ocrId, valueCallbacks);
            }
            ULog.i(TAG, "Start add callback, ocrId is " + ocrId + ", biz is " + bizType + ",callback is " + callback
                    + ",list size is " + valueCallbacks.size() + ",callback array hash code is " + dataCallbacks.hashCode() +
                    ",ocr is " + OcrDataManager.this.toString()
            );
            valueCallbacks.add(callback);
        }
    }

    /**
     * The callback is registered before the helper's future is checked. Without a helper or a
     * future, the callback stays in the map and no request is made. A duplicate key replaces the
     * earlier callback, which is then never called.
     */
    public void requestPureData(JSONObject resultData, String ocrId, int pageIndex, String sessionId, OcrObserver config, int version, ValueCallback2<Pair<String, String>> callback) {
        String pureKey = String.format("%s_%d", ocrId, version);
        if (pureDataCallbacks.containsKey(pureKey)) {
            ULog.e(TAG, "pure key " + pureKey + " already exists");
        }
        pureDataCallbacks.put(pureKey, callback);
        ListenableFuture<Boolean> future = mWebResultJsEventHelper != null ? mWebResultJsEventHelper.getFuture(bizType) : null;
        if (future == null) {
            ULog.e(TAG, "call getPicturePureData but no listenable future");
            return;
        }
        // The request is deferred until the helper's future for this business type completes, then
        // started on a worker thread from the main thread.
        future.addListener(new Runnable() {
            @Override
            public void run() {
                // A blank sessionId falls back to the observer's session id, or to "" when no
                // observer is given.
                String pureSessionId = StringUtils2.isBlank(sessionId) ? (config != null ? ((SessionOcrObserver) config).getSessionId() : "") : sessionId;
                ThreadManager.execute(new PictureWordPureRequestTask(mWebResultJsEventHelper, pageIndex, bizType, version, resultData, ocrId, pureSessionId));
            }
        }, MainThreadExecutor.getInstance());
    }

    public JsonStorageManager getStorage() {
        return storage;
    }

    /**
     * Once the future completes, the callback receives true whether the future was set true or
     * false. With saving disabled, it receives true at once because no background work is ever
     * started.
     */
    public synchronized void listenBackgroundTask(String ocrId, ValueCallback2<Boolean> callback) {
        if (!saveEnabled) {
            callback.onReceiveValue(true);
            return;
        }
        ListenableFuture<Boolean> future = backgroundFutures.get(ocrId);
        if (future == null) {
            ULog.e(TAG, "now listen background task but no future exist, ocrId is " + ocrId);
            callback.onReceiveValue(false);
            return;
        }
        future.addListener(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(true);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * The callback is removed before it is called, so a second result for the same ocrId and
     * version finds no listener and is only logged.
     */
    public void onPureDataCallback(String ocrId, int pageIndex, String result, String pureText, int version) {
        try {
            String pureKey = String.format("%s_%d", ocrId, version);
            ValueCallback2<Pair<String, String>> pureDataCallback = pureDataCallbacks.get(pureKey);
            pureDataCallbacks.remove(pureKey);
            if (pureDataCallback != null) {
                pureDataCallback.onReceiveValue(new Pair<>(result, pureText));
            } else {
                ULog.i(TAG, "data back but no listeners");
            }
        } catch (Throwable e) {
            ULog.i(TAG, "onPureDataCallback but exception " + e);
        }
    }

    /**
     * Listeners already attached to the removed futures are kept by the futures themselves and are
     * not affected here.
     */
    public synchronized void removeData(String ocrId) {
        storage.remove(bizType, ocrId);
        backgroundFutures.remove(ocrId);
        pureDataFutures.remove(ocrId);
    }

    /**
     * The update is a shallow merge: each top-level key in updateData replaces the same key in
     * resultData. For example, a record at local_version 1 updated with {"a":2} moves to version 2
     * with resultData.a = 2, so any fetch still running for version 1 is discarded when it
     * returns.
     */
    public synchronized void updateData(String ocrId, int pageIndex, String updateData) {
        JSONObject sessionData = storage.get(bizType, ocrId);
        if (sessionData != null) {
            try {
                sessionData.putOpt("local_version", sessionData.optInt("local_version", 0) + 1); // 将当前update表示为新的版本
                JSONObject updateJson = new JSONObject(updateData);
                JSONObject resultJson = sessionData.optJSONObject("resultData");
                Iterator<String> keys = updateJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object obj = updateJson.opt(key);
                    resultJson.putOpt(key, obj);
                }
                resultJson.putOpt("data_modified", true);
                storage.put(bizType, ocrId, sessionData);
                if (this.saveEnabled) {
                    fetchPureData(ocrId, pageIndex, sessionData);
                }
            } catch (Throwable e) {
                e.toString();
            }
        }
    }

    /**
     * Replaces any earlier futures for this ocrId, so listeners attached to the old futures are
     * never completed by this run. On success with a current record, backgroundFuture is not set
     * here. It is expected to complete through OcrDataCallback after formatting.
     */
    public synchronized void fetchPureData(String ocrId, int pageIndex, JSONObject data) {
        final SettableFuture<Boolean> backgroundFuture = SettableFuture.create();
        backgroundFutures.put(ocrId, backgroundFuture);
        final SettableFuture<Boolean> pureDataFuture = SettableFuture.create();
        pureDataFutures.put(ocrId, pureDataFuture);
        // The version sent with the request is the record's local_version at this moment;
        // savePureData accepts the returned result only if it still equals the record's current
        // version.
        int version = data.optInt("local_version", 0);
        pureDataFetcher.processPureData(this, data, ocrId, pageIndex, ((SessionOcrObserver) bizConfig).getSessionId(), bizConfig, version, new ValueCallback2<PureDataProcessor.ProcessResult>() {
            @Override
            public void onReceiveValue(PureDataProcessor.ProcessResult value) {
                if (value.success) {
                    // Returns null when the version is outdated or there is no record. In that
                    // case pureDataFuture is still set true but picture formatting is skipped and
                    // backgroundFuture is set false.
                    JSONObject sessionData = savePureData(OcrDataManager.this, value, ocrId);
                    pureDataFuture.set(true);
                    if (sessionData != null) {
                        ULog.i(TAG, "call requestResultPic, ocrId is " + ocrId + ", biz is " + bizType);
                        picRequester.formatResult(sessionData, bizType, ocrId, version, new OcrDataCallback(OcrDataManager.this, ocrId, backgroundFuture));
                    } else {
                        backgroundFuture.set(false);
                    }
                } else {
                    pureDataFuture.set(false);
                    backgroundFuture.set(false);
                    ULog.i(TAG, "get pure data failed, ocrId is " + ocrId);
                }
            }
        });
    }

    public void setStorage(JsonStorageManager storage) {
        this.storage = storage;
    }

    public void setSumPics(int sumPics) {
        this.sumPics = sumPics;
    }

    /**
     * Checking and adding under the list's own lock makes the test-and-insert atomic, so two
     * concurrent calls for one ocrId start only one task.
     */
    public void startRunTask(String ocrId, int curPage, JSONObject uploadData, JSONObject modifyData, boolean modified) {
        ULog.i(TAG, "Try start run task, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString());
        synchronized (runningOcrIds) {
            if (!runningOcrIds.contains(ocrId)) {
                runningOcrIds.add(ocrId);
                ULog.i(TAG, "Real call start run task, ocrId is " + ocrId + ", biz is " + bizType + ",ocr is " + OcrDataManager.this.toString());
                executeTask(ocrId, curPage, uploadData, modifyData, 3, modified);
            }
        }
    }

    public synchronized JSONObject getData(String ocrId) {
        return storage.get(bizType, ocrId);
    }

    /**
     * These package-private static accessors let code outside this class in the package read
     * internal state without instance getters.
     */
    static String getBizType(OcrDataManager runningThreads) {
        return runningThreads.bizType;
    }

    static FormattedResultHandler getPicRequester(OcrDataManager runningThreads) {
        return runningThreads.picRequester;
    }

    static List<String> getRunningOcrIds(OcrDataManager runningThreads) {
        return runningThreads.runningOcrIds;
    }

    static int getSumPics(OcrDataManager runningThreads) {
        return runningThreads.sumPics;
    }

    static WebResultJsEventHelper getWebResultHelper(OcrDataManager runningThreads) {
        return runningThreads.mWebResultJsEventHelper;
    }

    /**
     * The URL is written only when the result succeeded, the URL is not blank, the record exists
     * and its local_version equals formatResult.pageIndex. For example, a picture formatted for
     * version 1 is dropped if updateData has already moved the record to version 2.
     */
    static void savePicData(OcrDataManager runningThreads, FormattedResultHandler.FormatResult formatResult, String ocrId) {
        synchronized (runningThreads) {
            if (formatResult.success && !StringUtils2.isBlank(formatResult.url)) {
                JSONObject jsonObject = runningThreads.storage.get(runningThreads.bizType, ocrId);
                if (jsonObject != null) {
                    int version = jsonObject.optInt("local_version", 0);
                    if (version != formatResult.pageIndex) {// 说明当前版本已经轮训不到，直接丢弃
                        ULog.e(TAG, "save ocr pic data but version outdated, current is " + version + ", given is " + formatResult.pageIndex + ", ocrId is " + ocrId);
                    } else {
                        try {
                            jsonObject.putOpt("ocr_result_pic", formatResult.url);
                            runningThreads.storage.put(runningThreads.bizType, ocrId, jsonObject);
                        } catch (Throwable e) {
                            ULog.e(TAG, "save ocr pic data exception " + e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the record's resultData after adding formattedResult and text_content, and that
     * object is what fetchPureData sends for formatting. If resultData is missing, the record is
     * still stored unchanged and null is returned, so fetchPureData sets backgroundFuture to
     * false.
     */
    static JSONObject savePureData(OcrDataManager runningThreads, PureDataProcessor.ProcessResult result, String ocrId) {
        synchronized (runningThreads) {
            if (result.success) {
                JSONObject sessionObject = runningThreads.storage.get(runningThreads.bizType, ocrId);
                if (sessionObject != null) {
                    int version = sessionObject.optInt("local_version", 0);
                    if (version != result.index) { //说明取的时候，数据已经被更新
                        ULog.e(TAG, "save pure data but version outdated, current is " + version + ", given is " + result.index + ", ocrId is " + ocrId);
                    } else {
                        JSONObject ocrResult = null;
                        try {
                            ocrResult = sessionObject.getJSONObject("resultData");
                            ocrResult.putOpt("formattedResult", result.firstValue);
                            ocrResult.putOpt("text_content", result.secondValue);
                        } catch (Throwable e) {
                            ULog.i(TAG, "save pure data failed, not have resultData in json " + e + ", ocrId is " + ocrId);
                        }
                        runningThreads.storage.put(runningThreads.bizType, ocrId, sessionObject);
                        return ocrResult;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Entry point used by the task listener to re-run executeTask with a lower retry count.
     */
    static void runTaskStatic(OcrDataManager runningThreads, String ocrId, int curPage, JSONObject uploadData, JSONObject modifyData, int retry, boolean modified) {
        runningThreads.executeTask(ocrId, curPage, uploadData, modifyData, retry, modified);
    }
}
