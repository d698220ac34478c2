/*
 * Schedules OCR requests for four business types (pictureword, table, pdf, pdf_origin), each with
 * its own waiting queue, running queue and list of pending keys. submit drops requests with
 * neither cache id nor image url and deduplicates by buildKey; enqueue then either starts the call
 * or parks it. When a call completes, onCallFinished frees its slot and key, and dispatchNext
 * pulls from the head of the waiting queue. How many calls of a type may run depends on the pause
 * state and the tab that dispatchTab last selected. The constructor also wires the result helper,
 * page data manager, request handler and the single OCR client.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.scan.crop.CropParams;
import app.cylerio.pages.DataManager;
import app.cylerio.pages.OcrRequestHandler;
import scan.ocr.CameraResultTask;
import scan.ocr.OcrTaskLauncher;
import app.scan.ResultEditMarker;
import app.scan.ScanContainerTracer;
import app.scan.ScanTabOcrParam;
import app.scan.StudyEditCallback;
import app.util5.StringUtils2;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.dococr.BaseResultPageManager;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.timing.UpdateResultDataNode;

public abstract class BaseTabOcrManager extends BaseResultPageManager implements ResultEditMarker,
        ScanTabOcrJsEventHelper.OcrListener {

    /**
     * Keyed by business type. Lookups for any type other than the four set up in the constructor
     * return null.
     */
    private final Map<String, Deque<AsyncCall>> waitingQueues = new HashMap<>();
    private final Map<String, Deque<AsyncCall>> runningQueues = new HashMap<>();
    /**
     * Keys of calls that are waiting or running, used to reject duplicate submissions.
     */
    private final Map<String, List<String>> pendingKeys = new HashMap<>();
    private String currentType;
    /**
     * Computed once when the class loads: 2 on Wi-Fi, otherwise 1. A later network change does not
     * alter it.
     */
    private static final int maxConcurrentCalls;
    private boolean paused = false;

    public static class ManagedJsEventHelper extends UpdateResultDataNode {
        private ResultEditMarker manager;

        public ManagedJsEventHelper(ResultEventListener resultPage, String tabType, int entryTabType, int mode, int isFromEdit, ResultEditMarker manager) {
            super(resultPage, tabType, entryTabType, mode, isFromEdit);
            this.manager = manager;
        }

        @Override
        protected int getTotalPics() {
            if (manager != null) {
                // The manager is cast back to BaseTabOcrManager, and its page count is reported as
                // the total number of pictures.
                return ((BaseTabOcrManager) manager).getPageIndex();
            }
            return super.getTotalPics();
        }

        /**
         * An empty override, so this helper opens no result page.
         */
        @Override
        protected void openResultPage(String msg, JSONObject jsonObject) {
        }
    }

    private int getMaxConcurrent(String biz) {
        // While paused, table calls get a limit of 0 and only wait, while pictureword and pdf
        // types keep the network-based limit.
        if (paused) {
            if (StringUtils2.equalsIgnoreCaseLength(biz, "pictureword") ||
                    StringUtils2.equalsIgnoreCaseLength(biz, "pdf") ||
                    StringUtils2.equalsIgnoreCaseLength(biz, "pdf_origin"))
                return maxConcurrentCalls;
            return 0;
        } else {
            // The selected tab's type may run up to 5 calls; pdf_origin shares that limit while
            // pdf is selected. For example, with the current type "pdf" on Wi-Fi, pdf and
            // pdf_origin get 5 each, pictureword gets 2 and table gets 0.
            if (StringUtils2.equalsIgnoreCaseLength(biz, currentType)) {
                return 5;
            } else if (StringUtils2.equalsIgnoreCaseLength(biz, "pdf_origin") && StringUtils2.equalsIgnoreCaseLength(currentType, "pdf")) {
                return 5;
            }
            if (StringUtils2.equalsIgnoreCaseLength(biz, "pictureword") ||
                    StringUtils2.equalsIgnoreCaseLength(biz, "pdf") ||
                    StringUtils2.equalsIgnoreCaseLength(biz, "pdf_origin")) {
                return maxConcurrentCalls;
            }
            return 0;
        }
    }

    private Deque<AsyncCall> getRunningQueue(String biz) {
        return runningQueues.get(biz);
    }

    private void initQueues(String biz) {
        Deque<AsyncCall> waitQueue = new ArrayDeque<>();
        waitingQueues.put(biz, waitQueue);
        Deque<AsyncCall> runningQueue = new ArrayDeque<>();
        runningQueues.put(biz, runningQueue);
        pendingKeys.put(biz, new ArrayList<>());
    }

    /**
     * The matching call is also moved to the head of the deque, so dispatchNext, which takes calls
     * from the head, starts it next.
     */
    private AsyncCall findCall(Deque<AsyncCall> calls, String key) {
        for (Iterator<AsyncCall> iterator = calls.iterator(); iterator.hasNext(); ) {
            final AsyncCall call = iterator.next();
            final String callKey = buildKey(
                    call.getRequest().getImgUrl(),
                    call.getRequest().getCacheId(),
                    call.getRequest().getBiz(), call.getRequest().getIndex(),
                    call.getRequest().getEntry());
            if (StringUtils2.equalsIgnoreCaseLength(callKey, key)) {
                iterator.remove();
                calls.addFirst(call);
                return call;
            }
        }
        return null;
    }

    private synchronized void dispatchNext(String biz) {
        // The limit is checked again after each start, so one dispatch fills only the free slots.
        // For example, with a limit of 2, one call running and three waiting, exactly one call
        // moves.
        if (getRunningQueue(biz).size() >= getMaxConcurrent(biz)) {
            return;
        }
        if (waitingQueues.get(biz).isEmpty()) {
            return;
        }
        for (Iterator<AsyncCall> iterator = waitingQueues.get(biz).iterator(); iterator.hasNext(); ) {
            AsyncCall next = iterator.next();
            iterator.remove();
            getRunningQueue(biz).add(next);
            next.run();
            if (getRunningQueue(biz).size() >= getMaxConcurrent(biz)) {
                return;
            }
        }
    }

    /**
     * Callers hold the instance lock, so the size check and the add cannot interleave with
     * dispatchNext.
     */
    private void enqueue(AsyncCall call) {
        if (getRunningQueue(call.getRequest().getBiz()).size() < getMaxConcurrent(call.getRequest().getBiz())) {
            getRunningQueue(call.getRequest().getBiz()).add(call);
            call.run();
        } else {
            String biz = call.getRequest().getBiz();
            waitingQueues.get(biz).add(call);
        }
    }

    protected final CameraSettings cameraHelper = new CameraSettings(AppContextHolder.getApplicationContext());
    protected CropParams config;
    protected String tabType;
    protected final String sessionId;
    private DataManager pageHelper;
    private final OcrRequestHandler jsHelper;
    private OcrTaskLauncher ocrClient;
    private ScanContainerTracer ocrConfig;

    static {
        int networkType = Network.networkType;
        maxConcurrentCalls = NetworkUtil.isWifi() ? 2 : 1;
    }

    public BaseTabOcrManager(String type) {
        // The session id joins the device id and the current millisecond time, and is shared with
        // the OCR data manager.
        sessionId = UtdidProvider.getUtdid() + "_" + System.currentTimeMillis();
        ((WebResultJsEventHelper) getResultHelper()).getOcrDataManager().setSessionId(sessionId);
        tabType = type;
        ((WebResultJsEventHelper) getResultHelper()).setIdFormatter((WebResultJsEventHelper.IdFormatter) page -> getPageHelperOf(BaseTabOcrManager.this).getPage(page).getSubjectName());
        // All four queues must exist before submit or dispatch runs, because later code looks them
        // up without null checks.
        initQueues("pictureword");
        initQueues("table");
        initQueues("pdf");
        initQueues("pdf_origin");

        pageHelper = new DataManager();
        pageHelper.attachHelper(getResultHelper());
        pageHelper.setTabOcrManager(this);
        jsHelper = new OcrRequestHandler(pageHelper, tabType);
        jsHelper.setTabOcrManager(this);
        addResultHandler(jsHelper);
        // config is still null at this point; setConfig later passes it to the client.
        ocrClient = new CameraResultTask(cameraHelper, getResultHelper(), sessionId, BaseTabOcrManager.this, type, config);
    }

    /** Lets the result helper reload a page's OCR through the handler (its reload requests). */
    private void addResultHandler(WebResultJsEventHelper.ReloadHandler handler) {
        ((WebResultJsEventHelper) getResultHelper()).setReloadHandler(handler);
    }

    /**
     * Every business type shares the same client.
     */
    protected OcrTaskLauncher getOcrClientFor(String s) {
        return ocrClient;
    }

    public int getPageIndex() {
        if (pageHelper != null) {
            return pageHelper.getPageCount();
        }
        return 0;
    }

    /**
     * Running calls continue; the flag only changes the limits in getMaxConcurrent for later
     * dispatches.
     */
    public void pause() {
        paused = true;
    }

    /**
     * "excel" maps to table and "pdf" to pdf; anything else maps to pictureword. Only that type's
     * waiting queue is dispatched here.
     */
    public void dispatchTab(String tab) {
        paused = false;
        String biz;
        if (StringUtils2.equalsIgnoreCaseLength(tab, "excel")) {
            biz = "table";
        } else if (StringUtils2.equalsIgnoreCaseLength(tab, "pdf")) {
            biz = "pdf";
        } else {
            biz = "pictureword";
        }
        currentType = biz;
        dispatchNext(currentType);
    }

    public static class OcrResult {
        public boolean success;
        public int errorCode;
        public String sourceType;
        public float[] coordinates;
        public String key;
    }

    final class AsyncCall implements Runnable {
        private final ScanTabOcrParam request;
        private final OcrTaskLauncher client;
        private final ValueCallback2<OcrResult> callback;

        AsyncCall(ScanTabOcrParam request, ValueCallback2<OcrResult> callback, OcrTaskLauncher client) {
            this.request = request;
            this.callback = callback;
            this.client = client;
        }

        ScanTabOcrParam getRequest() {
            return request;
        }

        /**
         * Tells the container tracer that loading has started. Then it launches the request, and
         * its completion reports the end and frees the queue slot.
         */
        @Override
        public void run() {
            if (getOcrClientOf(BaseTabOcrManager.this) != null) {
                getOcrClientOf(BaseTabOcrManager.this).loadData(request.getBiz(), request.getIndex());
            }
            client.launch(request, (success, key) -> {
                BaseTabOcrManager manager = AsyncCall.this.outerManager();
                if (getOcrClientOf(manager) != null) {
                    getOcrClientOf(manager).finishLoadData(AsyncCall.this.request.getBiz(), AsyncCall.this.request.getIndex(), success, key);
                }
                // Without this, the slot and key would stay taken, and the waiting calls of this
                // type would never start.
                onCallFinished(manager, AsyncCall.this);
            }, callback, getOcrClientOf(BaseTabOcrManager.this));
        }

        private BaseTabOcrManager outerManager() {
            return BaseTabOcrManager.this;
        }
    }

    static DataManager getPageHelperOf(BaseTabOcrManager m) {
        return m.pageHelper;
    }

    static ScanContainerTracer getOcrClientOf(BaseTabOcrManager m) {
        return m.ocrConfig;
    }

    static void onCallFinished(BaseTabOcrManager manager, AsyncCall call) {
        // Locks the same monitor as submit and dispatchNext, so queue changes stay consistent
        // whichever thread completes the call.
        synchronized (manager) {
            if (call != null) {
                String callKey = manager.buildKey(
                        call.getRequest().getImgUrl(), call.getRequest().getCacheId(),
                        call.getRequest().getBiz(), call.getRequest().getIndex(),
                        call.getRequest().getEntry());
                String biz1 = call.getRequest().getBiz();
                // Removing the key allows the same image to be submitted again.
                manager.pendingKeys.get(biz1).remove(callKey);
                manager.getRunningQueue(call.getRequest().getBiz()).remove(call);
                manager.dispatchNext(call.getRequest().getBiz());
            }
        }
    }

    protected void setConfig(CropParams params) {
        config = params;
        if (ocrClient != null) {
            ocrClient.setCallback(config);
        }
    }

    public void setOcrCallback(ScanContainerTracer ocrCallback) {
        this.ocrConfig = ocrCallback;
        ((WebResultJsEventHelper) getResultHelper()).setResultCallback(ocrCallback);
    }

    public void setListener(StudyEditCallback resultListener) {
        jsHelper.setResultCallback(resultListener);
    }

    /**
     * Start ocr request or wait in the wait queue.
     *
     * @param param param is the ocr item param
     */
    public synchronized void submit(ScanTabOcrParam param, ValueCallback2<OcrResult> callback, boolean needUpdate) {
        // Nothing can be requested without a cache id or an image url, so such params are ignored.
        if (TextUtils.isEmpty(param.getCacheId()) && TextUtils.isEmpty(param.getImgUrl())) {
            return;
        }
        // The key is built with tabType as its entry.
        final String key = buildKey(param.getImgUrl(), param.getCacheId(), param.getBiz(),
                param.getIndex(), tabType);
        String biz = param.getBiz();
        // A duplicate key is never queued twice. With needUpdate, a matching waiting call gets the
        // new rect, detect rect and filters and moves to the head, while a running call is left
        // unchanged.
        if (pendingKeys.get(biz).contains(key)) {
            if (needUpdate) {
                String biz1 = param.getBiz();
                AsyncCall call = findCall(waitingQueues.get(biz1), key);
                if (call != null) {
                    float[] rect = param.getRect();
                    float[] detectRect = param.getDetectRect();
                    List<String> filterItem = param.getFilterList();
                    String inputFilters = param.getFilterConfigs();
                    if (call.getRequest() != null) {
                        call.getRequest().setRect(rect);
                        call.getRequest().setDetectRect(detectRect);
                        call.getRequest().setFilterList(filterItem);
                        call.getRequest().setFilterConfigs(inputFilters);
                    }
                }
            }
            return;
        } else {
            String biz1 = param.getBiz();
            pendingKeys.get(biz1).add(key);
        }
        // The key is recorded before enqueueing, so a repeat submit during the call is treated as
        // a duplicate.
        AsyncCall nextCall = new AsyncCall(param, callback, getOcrClientFor(param.getBiz()));
        enqueue(nextCall);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void showText(String text) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onError(String errorType) {
    }

    @Override
    public void setEditable(boolean editable) {
    }

    @Override
    protected ResultEventListener createHelper() {
        ScanTabOcrJsEventHelper helper = new ScanTabOcrJsEventHelper();
        helper.setListener(BaseTabOcrManager.this);
        return helper;
    }

    /**
     * Sums hash codes, with an empty item or id contributing 0; tab must be non-null, and the sum
     * may wrap on int overflow.
     */
    public String buildKey(String item, String id, String tab, int index, String entry) {
        // For example, a hash sum of 12345 with index 3 gives "123453".
        if ("asset_officetab".equals(entry)) {
            // the index is appended to the key text, not added to the hash sum
            return String.valueOf(
                    (TextUtils.isEmpty(item) ? 0 : item.hashCode())
                            + (TextUtils.isEmpty(id) ? 0 : id.hashCode())
                            + (tab.hashCode())) + index;
        } else {
            // Here the index is ignored, so pages with the same url, id and tab share one key.
            return String.valueOf(
                    (TextUtils.isEmpty(item) ? 0 : item.hashCode())
                            + (TextUtils.isEmpty(id) ? 0 : id.hashCode())
                            + (tab.hashCode()));

        }

    }

    /**
     * The result helper is released first, then the waiting calls are cleared under the lock.
     * Running calls keep going and still report through onCallFinished.
     */
    public void cancelAll() {
        ResultEventListener helper = getResultHelper();
        ((WebResultJsEventHelper) helper).release();
        synchronized (this) {
            try {
                Collection<Deque<AsyncCall>> dequeCollection = waitingQueues.values();
                for (Iterator<Deque<AsyncCall>> waiting = dequeCollection.iterator(); waiting.hasNext(); ) {
                    Deque<AsyncCall> waits = waiting.next();
                    for (AsyncCall call : waits) {
                        // Waiting keys are removed from the pending lists so that the same
                        // requests can be submitted again later.
                        pendingKeys.get(call.getRequest().getBiz()).remove(buildKey(
                                call.getRequest().getImgUrl(), call.getRequest().getCacheId(),
                                call.getRequest().getBiz(), call.getRequest().getIndex(), tabType));
                    }
                    waits.clear();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public DataManager getPageHelper() {
        return pageHelper;
    }

    public OcrRequestHandler getJsHelper() {
        return jsHelper;
    }

}
