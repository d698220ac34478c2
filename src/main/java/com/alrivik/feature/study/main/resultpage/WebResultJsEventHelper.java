/*
 * Links a result web page to the OCR page data. A listener registered with JsListenerRegistry
 * takes postmessage events from the web view whose id is webViewId, and replies go back to that
 * view as QKEVT_OnReceiveMessage messages through JsSdkManager. A page request runs
 * handleCameraResult, then requestResult and ocrDataManager.loadPage, and the loaded JSON is
 * posted to the page in a SendDataMessageTask. Results arriving through setCacheResult are
 * recorded per page index, and failed ones are retried while the rest are stored by addCacheData.
 * Per-group state is cleared by reset, while release also drops the helper from the static
 * instance list used by the lookups; subclasses react to page events through the protected hooks.
 */
package com.alrivik.feature.study.main.resultpage;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.BaseTabOcrManager;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.dococr.WholeOcrManager;
import com.alrivik.feature.study.main.dococr.JsonStorageManager;
import com.alrivik.brivanix.alinnkit.image.ExcelImageJsApi;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.state.ExpiringCache2;
import app.study.imagemodel.OcrImageInfo;
import jsapi.JsListenerRegistry;
import app.jssdk.JsInvokeListener;
import ocrresult.OcrResultProvider;
import ocrresult.ReloadCallbackRequest;
import ocrresult.ReloadRequest;
import app.timing.RecordTimer;
import app.timing.UpdateResultDataNode;
import app.scan.ScanContainerTracer;
import app.util5.StringUtils2;

public class WebResultJsEventHelper implements ResultEventListener {

    /**
     * Given to ocrDataManager as its id provider. DefaultIdFormatter, installed by the constructor
     * until setIdFormatter replaces it, gives the plain decimal index, so page 3 becomes "3".
     */
    public interface IdFormatter {
        String format(int index);
    }

    public static class DefaultIdFormatter implements IdFormatter {
        @Override
        public String format(int index) {
            return String.valueOf(index);
        }
    }

    /**
     * Reruns OCR for one page of a biz. sendReload and the automatic retry in setCacheResult are
     * its only callers here, and with no handler set neither of them reloads anything.
     */
    public interface ReloadHandler {
        void reload(int index, String biz, ValueCallback2<BaseTabOcrManager.OcrResult> callback);
    }

    public static final int DEFAULT_VALUE = 0;
    /**
     * Every live helper, added by the constructor and dropped by release. The static lookups below
     * scan it in order and return the first match.
     */
    private static final List<WebResultJsEventHelper> instances = new ArrayList<>();

    /**
     * Set while the page has asked for all results with a negative index. While it is set,
     * addCacheData forwards each newly stored result at once.
     */
    private boolean pendingSendAll = false;
    /**
     * One completion future per biz key, filled by initFutures and set to true when the page
     * reports that biz's pure service as ready.
     */
    private final HashMap<String, SettableFuture<Boolean>> futureMap = new HashMap<>();

    /**
     * Compares against each helper's data-manager session id. TextUtils.equals makes a null key
     * match a helper whose session id is also null.
     */
    public static WebResultJsEventHelper findBySessionKey(String sessionKey) {
        for (int i = 0; i < instances.size(); i++) {
            WebResultJsEventHelper instance = instances.get(i);
            if (instance != null && TextUtils.equals(sessionKey, instance.getOcrDataManager().getSessionId())) {
                return instance;
            }
        }
        return null;
    }

    /**
     * -1 is the unassigned id, so a query for -1 never matches, not even a helper that was never
     * given a web view.
     */
    public static WebResultJsEventHelper findByWebViewId(int webViewId) {
        for (int i = 0; i < instances.size(); i++) {
            WebResultJsEventHelper instance = instances.get(i);
            if (instance != null && webViewId != -1 && instance.webViewId == webViewId) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Creates a fresh pending future for each of five keys: the word, picture-word and table tab
     * ids, plus "pdf" and "pdf_origin". A put replaces any future already stored under the same
     * key.
     */
    private void initFutures() {
        SettableFuture<Boolean> wordFuture = SettableFuture.create();
        futureMap.put(NorsaNixID.WORD.getUniqueTabId(), wordFuture);
        SettableFuture<Boolean> scanWordFuture = SettableFuture.create();
        futureMap.put(NorsaNixID.PICTURE_WORD.getUniqueTabId(), scanWordFuture);
        SettableFuture<Boolean> tableFuture = SettableFuture.create();
        futureMap.put(NorsaNixID.TABLE.getUniqueTabId(), tableFuture);
        SettableFuture<Boolean> pdfFuture = SettableFuture.create();
        futureMap.put("pdf", pdfFuture);
        SettableFuture<Boolean> pdfOrigin = SettableFuture.create();
        futureMap.put("pdf_origin", pdfOrigin);
    }

    /**
     * A blank biz gives null, as does any key initFutures did not create. After release the map is
     * empty, so every key gives null.
     */
    public ListenableFuture<Boolean> getFuture(String biz) {
        if (!StringUtils2.isBlank(biz)) {
            return futureMap.get(biz);
        }
        return null;
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Each listener callback only queues a task through ThreadManager.execute and returns. The
     * task object carries this helper and the callback's arguments.
     */
    @Override
    public void onItemStatusChanged(int index, int status) {
        ThreadManager.execute(new AddPageEventTask(this, index, status));
    }

    @Override
    public void onBizUpdated(String biz) {
        ThreadManager.execute(new SwitchTabTask(this, biz));
    }

    @Override
    public void onItemRemoved(int index) {
        ThreadManager.execute(new SwitchPageIndexTask(this, index));
    }

    /**
     * Registered with JsListenerRegistry for the helper's lifetime. Only onSdkInvoke handles
     * anything; the other two decline every call by returning false.
     */
    private final JsInvokeListener jsEventListener = new JsInvokeListener() {
        @Override
        public boolean onInvoke(int id, String source, String method, String args, String callbackId, String[] params, String extra) {
            return false;
        }

        @Override
        public boolean onJsCommand(int id, String source, String command, String[] params) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int id, String source, String method, String data, String origin, String callback) {
            // Messages from other web views are declined here, so they stay available to other
            // listeners.
            if (webViewId != id) return false;
            if (TextUtils.equals("base.postmessage", method)) {
                if (TextUtils.isEmpty(data)) {
                    return false;
                }
                try {
                    // getJSONObject and getString throw when "data" or "evtName" is missing. The
                    // throw lands in the catch, and the message is reported as unhandled.
                    JSONObject o = new JSONObject(data);
                    JSONObject jsonObject = o.getJSONObject("data");
                    String eventName = jsonObject.getString("evtName");
                    String bizType = jsonObject.optString("biz", "");
                    // An empty biz keeps the previous jsBiz, so an event without a biz does not
                    // erase the last one seen.
                    if (!TextUtils.isEmpty(bizType)) {
                        jsBiz = bizType;
                    }
                    String sessionId = jsonObject.optString("sessionId", "");
                    String pdfOriginString = jsonObject.optString("url", "");
                    ULog.i("WholeOcrMgr", "Receive event " + eventName + ",biz is " + bizType);
                    // Status, reload and all-page-info replies are posted through
                    // ThreadManager.post rather than built here. Camera-result requests are
                    // handled inline on the calling thread.
                    if (TextUtils.equals(eventName, "request-camera-result")) {
                        handleCameraResult(jsonObject, bizType, sessionId);
                    } else if (TextUtils.equals(eventName, "request-camera-result-status")) {
                        ThreadManager.post(() -> sendResultStatus(WebResultJsEventHelper.this));
                    } else if (TextUtils.equals(eventName, "request-camera-reload")) {
                        ThreadManager.post(() -> sendReload(WebResultJsEventHelper.this, jsonObject));
                    } else if (TextUtils.equals(eventName, "request-camera-result-modify")) {
                        // index defaults to 0, so a modify without an index edits the first page.
                        // The page is updated only when the content is non-blank, yet
                        // resultCallback hears of every modify.
                        int index = jsonObject.optInt("index", 0);
                        String content = jsonObject.optString("content", "");
                        String tag = jsonObject.optString("biz", "");
                        if (index >= 0 && !StringUtils2.isBlank(content)) {
                            ocrDataManager.updatePage(tag, index, content);
                        }
                        if (resultCallback != null) resultCallback.finishModifyData(tag, index);
                    } else if (TextUtils.equals(eventName, "response-camera-pictureword-pure")) {
                        receivePureResult(jsonObject);
                    } else if (TextUtils.equals(eventName, "response-camera-pictureword-pure-service-ready")) {
                        receivePureServiceReady(jsonObject);
                    } else if (TextUtils.equals(eventName, "word-page-ready")) {
                        // The ready callback fires once because it is cleared after running. Later
                        // word-page-ready events only stop the timer for the group and call
                        // onWordPageReady.
                        if (readyCallback != null) {
                            readyCallback.onReady();
                            readyCallback = null;
                        }
                        RecordTimer.RecordTracker.stop(getGroupId());
                        onWordPageReady();
                    } else if (TextUtils.equals(eventName, "request-scanWordTab-onPageReady")) {
                        onScanTabPageReady();
                    } else if (TextUtils.equals(eventName, "request-scanWordTab-switchTab")) {
                        onScanTabSwitch(jsonObject);
                    } else if (TextUtils.equals(eventName, "request-camera-all-page-info")) {
                        ThreadManager.post(() -> sendAllPageInfo(WebResultJsEventHelper.this));
                    } else if (TextUtils.equals(eventName, "assetsDetail-enterEdit")) {
                        onEnterEdit();
                    } else if (TextUtils.equals(eventName, "show-origin-pic-webview")) {
                        onShowOriginPic(pdfOriginString);
                    } else if (TextUtils.equals(eventName, "hide-origin-pic-webview")) {
                        onHideOriginPic();
                    } else if (TextUtils.equals(eventName, "render-origin-pic-webview")) {
                        onRenderOriginPic(pdfOriginString);
                    } else if (TextUtils.equals(eventName, "show-top-bar")) {
                        onShowTopBar();
                    } else if (TextUtils.equals(eventName, "hide-top-bar")) {
                        onHideTopBar();
                    } else if (TextUtils.equals(eventName, "is-pdf-edit-action")) {
                        boolean isEdit = jsonObject.optBoolean("isEdit", false);
                        onPdfEditAction(isEdit);
                    }
                    // Reached for every parsed message, including event names that match no
                    // branch, so those messages are still reported as handled.
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * Hooks for subclasses, called from the listener's dispatch with the event's url or isEdit
     * flag where one is given. The base class does nothing in them.
     */
    protected void onEnterEdit() {

    }

    protected void onShowOriginPic(String url) {

    }

    protected void onHideOriginPic() {

    }

    protected void onRenderOriginPic(String url) {

    }

    protected void onShowTopBar() {

    }

    protected void onHideTopBar() {

    }

    protected void onPdfEditAction(boolean isEdit) {

    }

    private boolean pendingRefresh = false;
    protected String sessionTag;
    /**
     * Told of every finished modify, with the biz and the index.
     */
    private ScanContainerTracer resultCallback;
    private ReadyCallback readyCallback;
    /**
     * Cleared to null by reset and set again only through setReloadHandler.
     */
    protected ReloadHandler reloadHandler;
    /**
     * Source of the image list for sendAllPageInfo and getCachedList.
     */
    private OcrResultProvider resultDataProvider;
    private boolean canStore = false;
    /**
     * Expected number of pages. A value of 0 means unknown and makes sendResultStatus report
     * finish.
     */
    private int totalCount = 0;
    /**
     * Put into every reply message and used as the record timer's key. reset and setGroupId change
     * it.
     */
    private volatile String groupId = null;
    /**
     * Latest status per page index, set by setCacheResult and cleared for reloaded pages. Its size
     * counts the pages that have reported.
     */
    private final Map<Integer, Integer> statusMap = new ConcurrentHashMap<>();
    /**
     * Automatic retries done per page index, capped at 2 by setCacheResult.
     */
    private final Map<Integer, Integer> reloadCountMap = new ConcurrentHashMap<>();
    /**
     * Image info per page index, sent alongside each status in sendResultStatus.
     */
    private final Map<Integer, OcrImageInfo> cacheResultMap = new ConcurrentHashMap<>();
    /**
     * Holds the per-biz page data. It is created with this helper and cleared, not replaced, by
     * reset and release.
     */
    public final WholeOcrManager ocrDataManager = new WholeOcrManager(this);
    /**
     * The JSON of page 0's last delivered result. Cleared by resetJsState.
     */
    private JSONObject extraJson = null;
    private int currentIndex = 0;
    /**
     * Id of the web view whose messages this helper handles and to which it sends replies. Stays
     * -1 until setWebViewId is called.
     */
    public int webViewId = -1;
    protected boolean scanTabReady = false;
    /** Export stages of this result page (loading, share window, result), followed by the share-export handler. */
    private final ResultExportTracker exportTracker = new ResultExportTracker();
    /** The biz the page named in its last message ("" until it posts one). */
    private volatile String jsBiz = "";

    /**
     * Registration with JsListenerRegistry and the instance list starts here and lasts until
     * release undoes both.
     */
    public WebResultJsEventHelper() {
        JsListenerRegistry.addListener(jsEventListener);
        initFutures();
        instances.add(this);
        ocrDataManager.setIdProvider(new DefaultIdFormatter());
    }

    /**
     * Completes the biz's future with true after a 500 ms delay. A blank biz is ignored and an
     * unknown one is only logged. A second ready for the same biz leaves the already-set future as
     * it is, since a SettableFuture completes only once.
     */
    protected void receivePureServiceReady(JSONObject jsonObject) {
        String biz = jsonObject.optString("biz", "");
        if (!StringUtils2.isBlank(biz)) {
            SettableFuture<Boolean> future = futureMap.get(biz);
            if (future != null) {
                ThreadManager.postToThread(2, new Runnable() {
                    @Override
                    public void run() {
                        future.set(Boolean.TRUE);
                    }
                }, 500L);
            } else {
                ULog.i("WholeOcrMgr", "receivePureServiceReadyMsg but no settable future");
            }
        }
    }

    /**
     * Starts a new group by clearing per-page state, cached OCR data, restore caches and the
     * pending-send flag, then creating fresh futures. Futures handed out before the reset are no
     * longer set by later ready messages. webViewId, the callbacks and the data provider are kept.
     * Any exception during clearing is swallowed, leaving the later steps undone.
     */
    public void reset(String groupId) {
        this.groupId = groupId;
        canStore = false;
        pendingRefresh = false;
        totalCount = 0;
        reloadHandler = null;
        try {
            statusMap.clear();
            reloadCountMap.clear();
            cacheResultMap.clear();
            ocrDataManager.clearAll();
            resetJsState();
            pendingSendAll = false;
            futureMap.clear();
            initFutures();
        } catch (Throwable throwable) {

        }
    }

    /**
     * The manager is refreshed and given the page count on the calling thread. Only the anchor
     * work for pageCount and anchor is queued as a task through ThreadManager.execute.
     */
    public void startRequest(int pageCount, int anchor, boolean refresh, String sessionId) {
        ocrDataManager.refreshAll(refresh);
        ocrDataManager.setPageCount(pageCount);
        ThreadManager.execute(new AnchorDelayRunnable(this, pageCount, anchor));
    }

    /**
     * Drops the page's stored data in the manager first, then queues a ModifyPageTask for that
     * index.
     */
    public void reloadIndex(int index, String bizType) {
        ocrDataManager.onIndexRemoved(index, true);
        ThreadManager.execute(new ModifyPageTask(this, index));
    }

    protected void onWordPageReady() {

    }

    protected void onScanTabPageReady() {
        scanTabReady = true;
    }

    protected void onScanTabSwitch(JSONObject jsonObject) {

    }

    /**
     * Sends one list item per image info from the provider, in the provider's order. With no
     * provider, or no infos, the list is empty.
     */
    public static void sendAllPageInfo(WebResultJsEventHelper helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("evtName", "response-camera-all-page-info");
            jsonObject.put("groupId", helper.groupId);
            JSONArray array = new JSONArray();
            if (helper.resultDataProvider != null && helper.resultDataProvider.getImageInfos() != null && !helper.resultDataProvider.getImageInfos().isEmpty()) {
                for (OcrImageInfo imageInfo : helper.resultDataProvider.getImageInfos()) {
                    JSONObject item = new JSONObject();
                    // A selected image with an edit cache id or a hint is sent with those two
                    // values. Every other image carries its subject name, crop and detect rects,
                    // grade url and optional filters.
                    if (imageInfo.isSelected() && (!StringUtils2.isBlank(imageInfo.getEditCacheId()) || !StringUtils2.isBlank(imageInfo.getHint()))) {
                        item.put("cacheId", imageInfo.getEditCacheId());
                        item.put("url", imageInfo.getHint());
                    } else {
                        item.put("cacheId", imageInfo.getSubjectName());
                        item.put("rect", UpdateResultDataNode.rectToString(imageInfo.cropRectF));
                        item.put("detect_rect", UpdateResultDataNode.rectToString(imageInfo.detectRect));
                        item.put("url", imageInfo.getGrade());
                        if (imageInfo.getAnswerList() != null && !imageInfo.getAnswerList().isEmpty()) {
                            // Answers are joined with "|", so ["a", "b", "c"] becomes "a|b|c".
                            // Each element must be a CharSequence; otherwise the cast throws and
                            // the catch below drops the whole list.
                            StringBuilder builder = new StringBuilder();
                            Iterator<?> iterator = imageInfo.getAnswerList().iterator();
                            while (iterator.hasNext()) {
                                builder.append((CharSequence) iterator.next());
                                if (iterator.hasNext()) {
                                    builder.append("|");
                                }
                            }
                            item.put("filter_str", builder.toString());
                        }
                        if (!StringUtils2.isBlank(imageInfo.getQuestionType())) {
                            item.put("supported_genre", imageInfo.getQuestionType());
                        }
                    }
                    array.put(item);
                }
            }
            jsonObject.put("list", array);
        } catch (Throwable ignore) {
        }
        // The message is sent even if building it failed part way, carrying whatever fields were
        // put before the failure.
        JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", jsonObject);
    }

    public static void sendResultStatus(WebResultJsEventHelper helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("evtName", "response-camera-result-status");
            jsonObject.put("groupId", helper.groupId);
            boolean finish;
            // Finished when the count is unknown (0) or enough pages have a status. With
            // totalCount 3 and statuses for pages 0 and 2, size 2 < 3 gives false.
            if (helper.totalCount == 0 || helper.statusMap.size() >= helper.totalCount) {
                finish = true;
            } else {
                finish = false;
            }
            jsonObject.put("finish", finish);
            if (!helper.statusMap.isEmpty()) {
                JSONArray array = new JSONArray();
                // Map iteration order is not tied to the index, so the page must use each item's
                // index rather than its position.
                for (Map.Entry<Integer, Integer> entry : helper.statusMap.entrySet()) {
                    int index = entry.getKey();
                    int status = entry.getValue();
                    JSONObject item = new JSONObject();
                    item.put("index", index);
                    item.put("status", status);
                    // A page with a status but no cached image info is sent with only its index
                    // and status.
                    OcrImageInfo info = helper.cacheResultMap.get(index);
                    if (info != null) {
                        item.put("url", info.getCropPath());
                        item.put("originUrl", info.getGrade());
                        item.put("cacheId", info.getSubjectName());
                        item.put("resultCacheId", info.getImagePath());
                        item.put("rotate", info.getRotate());
                        item.put("rect", ExcelImageJsApi.floatArrayToString(info.cropRectF));
                        item.put("detectRect", ExcelImageJsApi.floatArrayToString(info.detectRect));
                    }
                    array.put(item);
                }
                jsonObject.put("info", array);
            }
        } catch (JSONException ignore) {
        }
        CyleRioLog.log("WebResultJsEventHelper", "sendResultStatusMessage : " + jsonObject.toString());
        JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", jsonObject);
    }

    public static void sendAddPicFinish(WebResultJsEventHelper helper, int addCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("evtName", "response-camera-addpic-finish");
            jsonObject.put("groupId", helper.groupId);
            jsonObject.put("addCount", addCount);
        } catch (JSONException ignore) {
        }
        CyleRioLog.log("WebResultJsEventHelper", "sendAddPicFinishMessage : " + jsonObject.toString());
        JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", jsonObject);
    }

    public static void sendReload(WebResultJsEventHelper helper, JSONObject jsonObject) {
        JSONObject hasHandle = new JSONObject();
        try {
            hasHandle.put("evtName", "response-camera-reload");
            hasHandle.put("groupId", helper.groupId);
            // ret tells the page whether any handler exists to serve the reload. Without one, no
            // index is processed.
            hasHandle.put("ret", helper.reloadHandler != null);
            String biz = jsonObject.optString("biz", "pictureword");
            if (helper.reloadHandler != null) {
                // getJSONArray throws when "index" is missing. The catch then skips the reloads,
                // but the reply with ret is still sent.
                JSONArray array = jsonObject.getJSONArray("index");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        int index = array.getInt(i);
                        // Status and image info are cleared only for indices from 0 up to the
                        // current number of status entries, yet the handler is asked to reload
                        // every listed index. With three statuses, index 5 is reloaded but its map
                        // entries stay.
                        if (index >= 0 && index < helper.statusMap.size()) {
                            helper.statusMap.remove(index);
                            helper.cacheResultMap.remove(index);
                        }
                        helper.reloadHandler.reload(index, biz, new ReloadRequest());
                    }
                }
            }
        } catch (JSONException ignore) {
        }
        CyleRioLog.log("WebResultJsEventHelper", "sendReloadMessage : " + hasHandle.toString());
        JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", hasHandle);
    }

    /**
     * Missing fields fall back to empty strings, index -1 and version 0 before being handed to the
     * manager.
     */
    protected void receivePureResult(JSONObject jsonObject) {
        String resultCache = jsonObject.optString("html", "");
        String text = jsonObject.optString("text", "");
        String ocrId = jsonObject.optString("ocrId", "");
        int index = jsonObject.optInt("index", -1);
        String sessionId = jsonObject.optString("sessionId", "");
        String biz = jsonObject.optString("biz", "");
        int version = jsonObject.optInt("local_version", 0);
        ULog.i("WholeOcrMgr", "on pictureword pure msg callback, biz is " + biz + ", index is " + index + ",local version is " + version);
        ocrDataManager.onPureDataResult(sessionId, ocrId, index, resultCache, text, biz, version);
    }

    protected void requestResult(String bizSession, int requestIndex,
                                 String sessionId, JSONObject ext, boolean forceRefresh, boolean isBackgroundRequest) {
        // The session id is set before getPictureId runs, and targetId is captured before loading
        // starts, so the task receives the id as it was at request time.
        ocrDataManager.setSessionId(sessionId);
        String targetId = ocrDataManager.getPictureId(requestIndex);
        ocrDataManager.loadPage(requestIndex,
                bizSession,
                ext,
                forceRefresh,
                new ValueCallback2() {

                    @Override
                    public void onReceiveValue(Object value) {
                        // The result is deep-copied through its string form so the posted task
                        // owns its own object. If copying fails, the task receives null.
                        final JSONObject jsonObject = (JSONObject) value;
                        JSONObject copy = null;
                        try {
                            copy = new JSONObject(jsonObject.toString());
                        } catch (Throwable ignore) {
                            ULog.e("WholeOcrMgr", "Copy json failed");
                        }
                        ThreadManager.post(new SendDataMessageTask(WebResultJsEventHelper.this, requestIndex, targetId, bizSession, sessionId, ext, forceRefresh, isBackgroundRequest, copy));
                    }
                });
    }

    protected void handleCameraResult(JSONObject data, String bizSession, String sessionId) {
        CyleRioLog.log("WebResultJsEventHelper", "JS_API_POST_MESSAGE : request-camera-result");
        // A negative or missing index asks for everything cached, and pendingSendAll then makes
        // addCacheData forward each new result as well. An index of 0 or more requests just that
        // page and stops the forwarding.
        int requestIndex = data.optInt("index", -1);
        ULog.i("WholeOcrMgr", "Request index is " + requestIndex + ",session id is " + sessionId);
        if (requestIndex < 0) {
            pendingSendAll = true;
            List<JSONObject> allData = ocrDataManager.getAllData();
            if (!allData.isEmpty()) {
                for (JSONObject jsonObject : allData) {
                    JSONObject copy = null;
                    try {
                        // Each stored result is copied before posting, so later changes in the
                        // manager do not reach the queued task.
                        copy = new JSONObject(jsonObject.toString());
                    } catch (Throwable ignore) {
                        ULog.e("WholeOcrMgr", "Send all and copy json failed");
                    }
                    ThreadManager.post(new SendJsonEventTask(this, copy));
                }
            }
        } else {
            pendingSendAll = false;
            requestResult(bizSession,
                    requestIndex,
                    sessionId,
                    data.optJSONObject("ext"),
                    data.optBoolean("forceRefresh", false),
                    data.optBoolean("isBackgroundRequest", false));
        }
    }

    public void setSessionTag(String bizSession) {
        sessionTag = bizSession;
    }

    public void setCacheResult(int index, String bizType, int status, OcrImageInfo info, JSONObject jsonObject) {
        // Status and info are stored even for a result that is then held back for a retry.
        statusMap.put(index, status);
        cacheResultMap.put(index, info);
        int len = jsonObject.toString().getBytes().length;
        boolean filter = false;
        if (status == 2) {
            ULog.i("WholeOcrMgr", "setCacheResultData but status fail, index is " + index);
        }
        // A failed result is reloaded automatically up to twice before it is delivered
        if (status == 2) {
            // First failure stores count 1 and retries. Second failure finds 1 < 2, stores 2 and
            // retries. Third failure finds 2, is not held back, and is delivered.
            if (reloadCountMap.containsKey(index)) {
                int count = reloadCountMap.get(index);
                ULog.i("WholeOcrMgr", "already reload, reload time is " + count + ", index is " + index);
                if (count < 2) {
                    reloadCountMap.put(index, count + 1);
                    filter = true;
                }
            } else {
                ULog.i("WholeOcrMgr", "First time reload, index is " + index);
                reloadCountMap.put(index, 1);
                filter = true;
            }
        }
        // Only delivered results reach the data manager. Page 0's delivered JSON also becomes
        // extraJson.
        if (!filter) {
            addCacheData(jsonObject);
            if (index == 0) {
                extraJson = jsonObject;
            }
        } else {
            // A held-back result with no reloadHandler is neither delivered nor retried.
            if (reloadHandler != null) {
                ULog.i("WholeOcrMgr", "Call reload automatically, index is " + index);
                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The handler is read again when the delay ends, so a reset or a cleared
                        // handler within the 200 ms cancels the retry.
                        ReloadHandler handler = reloadHandler;
                        if (handler == null) return;
                        ReloadCallbackRequest callbackRequest = new ReloadCallbackRequest();
                        handler.reload(index, bizType, callbackRequest);
                    }
                }, 200L);
            }
        }
    }

    /**
     * The page index comes from picIdx (default 0) and the biz from bizType (default ""). The
     * manager is switched to that biz before the data is added. Null input is ignored.
     */
    public void addCacheData(JSONObject jsonObject) {
        if (jsonObject == null) return;
        int index = jsonObject.optInt("picIdx", 0);
        final String bizSession = jsonObject.optString("bizType", "");
        ocrDataManager.initCurrentManager(bizSession);
        ULog.i("WholeOcrMgr", "add cache data, index is " + index + ", biz is " + bizSession + ",groudID is " + jsonObject.optString("groupId"));
        ocrDataManager.addData(bizSession, index, jsonObject);
        if (pendingSendAll) {
            ThreadManager.post(new SendOcrResultTask(this, jsonObject));
        }
    }

    public void setTotalCount(int total) {
        totalCount = total;
    }

    public void setReadyCallback(ReadyCallback callback) {
        readyCallback = callback;
    }

    /**
     * Also drops three restore entries from the shared expiring cache, so text, word and excel
     * restore data does not carry over into the next group.
     */
    private void resetJsState() {
        extraJson = null;
        ExpiringCache2.getInstance().remove("word_378_restore_text");
        ExpiringCache2.getInstance().remove("word_378_restore_word");
        ExpiringCache2.getInstance().remove("word_378_restore_excel");
    }

    public void setCanStore(boolean canStore) {
        this.canStore = canStore;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Matches by the data manager's session id and takes the first match. Returns 0 when no live
     * helper has that session.
     */
    public static int getPageCount(String pictureId) {
        for (int i = 0; i < instances.size(); i++) {
            final WebResultJsEventHelper instance = instances.get(i);
            if (instance != null && TextUtils.equals(pictureId, instance.ocrDataManager.getSessionId())) {
                return instance.ocrDataManager.getPageCount();
            }
        }
        return 0;
    }

    public void setPendingRefresh(boolean refresh) {
        pendingRefresh = refresh;
    }

    public void setWebViewId(int webViewId) {
        this.webViewId = webViewId;
    }

    public void setIdFormatter(IdFormatter formatter) {
        ocrDataManager.setIdProvider(formatter);
    }

    public void setReloadHandler(ReloadHandler reloadHandler) {
        this.reloadHandler = reloadHandler;
    }

    public void setResultCallback(ScanContainerTracer resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setResultDataProvider(OcrResultProvider resultDataProvider) {
        this.resultDataProvider = resultDataProvider;
    }

    public JSONObject getCachedResult(String bizSession, String sessionId, int index) {
        return ocrDataManager.getPageData(bizSession, sessionId, index);
    }

    /**
     * Undoes the constructor's registrations. Futures are cleared without being recreated, so
     * getFuture returns null afterwards. Unlike reset, this keeps groupId and the handlers.
     */
    public void release() {
        JsListenerRegistry.removeListener(jsEventListener);
        statusMap.clear();
        cacheResultMap.clear();
        ocrDataManager.clearAll();
        pendingSendAll = false;
        reloadCountMap.clear();
        futureMap.clear();
        resetJsState();
        instances.remove(this);
    }

    /**
     * Passes the session id first and the focus tag second to fetchAll.
     */
    public SparseArray<ListenableFuture<Boolean>> getCacheFutures(String focusTag, String sessionId) {
        return ocrDataManager.fetchAll(sessionId, focusTag);
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    public boolean isCanStore() {
        return canStore;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean getPendingRefresh() {
        return pendingRefresh;
    }

    public OcrResultProvider getResultDataProvider() {
        return resultDataProvider;
    }

    public WholeOcrManager getOcrDataManager() {
        return ocrDataManager;
    }

    /**
     * Null when no provider has been set.
     */
    public List<OcrImageInfo> getCachedList() {
        return resultDataProvider == null ? null : resultDataProvider.getImageInfos();
    }

    public ScanContainerTracer getResultCallback() {
        return resultCallback;
    }

    public ResultExportTracker getExportTracker() {
        return exportTracker;
    }

    /**
     * The export cache of the session: the OCR data's JSON storage (memory and disk), or null
     * while none has been created.
     */
    public JsonStorageManager getExportCache() {
        return ocrDataManager.getStorageIfCreated();
    }

    public String getJsBiz() {
        return jsBiz;
    }

    /**
     * Counts taken from the manager, keyed by the given biz.
     */
    public int getCacheIndex(String biz) {
        return ocrDataManager.getTotalCount(biz);
    }

    /** One future per page of the session, each done when that page's OCR data is fetched (the share export waits on them). */
    public SparseArray<ListenableFuture<Boolean>> getPageFutures(String sessionId, String biz) {
        return ocrDataManager.fetchAll(sessionId, biz);
    }

    /** The number of pages of the session whose OCR data the export collects. */
    public int getCachedCount(String sessionId) {
        return ocrDataManager.getTotalCount(sessionId);
    }
}
