/*
 * Coordinates OCR page data for one session across several businesses (biz). It keeps one
 * OcrDataManager per biz, and all of them share a lazily created JsonStorageManager. Page indexes
 * become picture ids through the IdFormatter, which must be set via setIdProvider before any
 * index-based call. loadPage serves data from the biz manager, or, when fallback applies, waits on
 * the current manager's data and feeds it into the target manager's task. fetchAll schedules a
 * FetchPageTask per page and returns futures keyed by index. pageCount is pushed to every manager
 * through setSumPics, and clearAll resets managers, storage, page count and session id.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import appenv.AppEnvironment;
import app.util5.StringUtils2;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WholeOcrManager implements SessionOcrObserver {
    /**
     * The first manager passed to initCurrentManager. It is the fallback source in loadPage and
     * the data source for getAllData.
     */
    private OcrDataManager currentManager;

    private WebResultJsEventHelper.IdFormatter idProvider;

    private JsonStorageManager jsonStorage;
    private final WebResultJsEventHelper helper;
    /**
     * Mirrored into every manager through setSumPics; new managers receive it when created.
     */
    private int pageCount;
    /**
     * Volatile and settable only while blank (see setSessionId); clearAll resets it to null.
     */
    private volatile String sessionId = null;
    private boolean mCanFallback = true;
    private Map<String, OcrDataManager> managers = new HashMap();

    public WholeOcrManager(WebResultJsEventHelper webResultJsEventHelper) {
        this.helper = webResultJsEventHelper;
    }

    /**
     * Static bridge used by PictureLoadCallback to reach the per-biz manager.
     */
    static OcrDataManager getManager(WholeOcrManager owner, String biz) {
        return owner.getOrCreateManager(biz);
    }

    /**
     * Synchronized so concurrent FetchPageTasks asking for the same biz get one shared manager.
     */
    private synchronized OcrDataManager getOrCreateManager(String biz) {
        OcrDataManager ocrDataManager;
        ocrDataManager = this.managers.get(biz);
        if (ocrDataManager == null) {
            // The last argument is true for every biz except one matching "pdf_origin" via
            // StringUtils2.equalsIgnoreCaseLength.
            ocrDataManager = new OcrDataManager(biz, getJsonStorage(), this, this.helper, !StringUtils2.equalsIgnoreCaseLength("pdf_origin", biz));
            ocrDataManager.setSumPics(this.pageCount);
            this.managers.put(biz, ocrDataManager);
        }
        // Storage is reattached because clearAll drops the shared storage while managers may still
        // be held elsewhere.
        if (ocrDataManager.getStorage() == null) {
            ocrDataManager.setStorage(getJsonStorage());
        }
        return ocrDataManager;
    }

    private synchronized JsonStorageManager getJsonStorage() {
        if (this.jsonStorage == null) {
            // Named after the session id, or after the current time in milliseconds when the id is
            // blank. Storage created before setSessionId therefore keeps a timestamp name until
            // clearAll.
            this.jsonStorage = new JsonStorageManager(30, StringUtils2.isBlank(this.sessionId) ? String.valueOf(System.currentTimeMillis()) : this.sessionId);
        }
        return this.jsonStorage;
    }

    public void addData(String biz, int index, JSONObject json) {
        // The page count is replaced when sumPics is zero or less, or not smaller than the current
        // count. With pageCount 5, sumPics 3 leaves 5, sumPics 7 sets 7, and a missing sumPics
        // sets 0.
        int optInt = json.optInt("sumPics", 0);
        if (optInt <= 0 || optInt >= this.pageCount) {
            setPageCount(optInt);
        }
        var manager = getOrCreateManager(biz);
        ULog.i("WholeOcrMgr", "addData in whole, biz is " + biz + ", index is " + index);
        manager.addData(getPictureId(index), index, json);
    }

    /**
     * Managers are cleared before the map is emptied so each one releases its data. Storage is
     * cleared and then nulled, so the next getJsonStorage builds a fresh one.
     */
    public void clearAll() {
        for (OcrDataManager manager : this.managers.values()) {
            manager.clearAll(true);
        }
        this.pageCount = 0;
        this.currentManager = null;
        Map<String, OcrDataManager> map = this.managers;
        if (map != null) {
            map.clear();
        }
        this.sessionId = null;
        JsonStorageManager jsonStorage = this.jsonStorage;
        if (jsonStorage != null) {
            jsonStorage.clear();
        }
        this.jsonStorage = null;
    }

    /**
     * Clears each manager's data but keeps the managers, page count and session. One manager's
     * exception is swallowed so the rest are still cleared.
     */
    public void refreshAll(final boolean isAll) {
        for (Map.Entry<String, OcrDataManager> entry : this.managers.entrySet()) {
            try {
                OcrDataManager value = entry.getValue();
                if (value != null) {
                    value.clearAll(isAll);
                }
            } catch (Exception unused) {
            }
        }
    }

    public boolean hasData(int index, String biz) {
        var manager = getOrCreateManager(biz);
        return manager.hasData(getPictureId(index));
    }

    /**
     * A session id mismatch is only logged; the fetch still runs. pageCount 0 returns an empty
     * array, and each future resolves from that page's background task.
     */
    public SparseArray<ListenableFuture<Boolean>> fetchAll(String sessionId, String biz) {
        if (!StringUtils2.equalsIgnoreCaseLength(sessionId, this.sessionId)) {
            ULog.i("WholeOcrMgr", "Fetch all data but wrong sessionId, expected " + this.sessionId + ", real " + sessionId);
        }
        SparseArray<ListenableFuture<Boolean>> sparseArray = new SparseArray<>();
        for (int i = 0; i < this.pageCount; i++) {
            String pictureId = getPictureId(i);
            SettableFuture future = SettableFuture.create();
            sparseArray.put(i, future);
            ThreadManager.execute(new FetchPageTask(this, i, biz, pictureId, future));
        }
        return sparseArray;
    }

    /**
     * Returns null until initCurrentManager has run; otherwise it asks for the data of ids 0
     * through pageCount-1 in order.
     */
    public List<JSONObject> getAllData() {
        if (this.currentManager != null) {
            int i = this.pageCount;
            ArrayList idList = new ArrayList();
            for (int i2 = 0; i2 < i; i2++) {
                String pictureId = getPictureId(i2);
                idList.add(pictureId);
            }
            return this.currentManager.getDataList(idList);
        }
        return null;
    }

    /**
     * Forced loads rerun the task from the stored JSON after removing it and registering a force
     * callback. With no stored JSON, the call repeats once as a normal load.
     */
    public void loadPage(int index, String biz, JSONObject extraData, boolean isForce, ValueCallback2<JSONObject> valueCallback) {
        String pictureId = getPictureId(index);
        if (isForce) {
            var manager = getOrCreateManager(biz);
            var jsonObject = manager.getData(pictureId);
            if (jsonObject != null) {
                manager.removeData(pictureId);
                manager.addForceCallback(pictureId, valueCallback);
                manager.startRunTask(pictureId, index, jsonObject, extraData, true);
                return;
            } else {
                ULog.i("WholeOcrMgr", "force refresh but json is null");
                loadPage(index, biz, extraData, false, valueCallback);
                return;
            }
        }
        var manager = getOrCreateManager(biz);
        // Without stored data, the target manager waits on its own in three cases: it is the
        // current manager, no current manager exists, or fallback is disabled.
        if (manager.hasData(pictureId)) {
            manager.getDataOrWait(pictureId, valueCallback);
        } else if (manager == this.currentManager || this.currentManager == null || !this.mCanFallback) {
            manager.getDataOrWait(pictureId, valueCallback);
        } else {
            // 从当前管理器取到数据后，再交给目标业务处理
            this.currentManager.getDataOrWait(pictureId, new ValueCallback2<JSONObject>() {
                @Override
                public void onReceiveValue(JSONObject result) {
                    manager.getDataOrWait(pictureId, new JsonCallbackAdapter(valueCallback));
                    manager.startRunTask(pictureId, index, result, extraData, false);
                }
            });
        }
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    /**
     * A mismatch is logged as an error, but the count is returned anyway.
     */
    public int getTotalCount(String sessionId) {
        if (!StringUtils2.equalsIgnoreCaseLength(sessionId, this.sessionId)) {
            ULog.e("WholeOcrMgr", "Get total num but wrong sessionId, expected " + this.sessionId + ", real " + sessionId);
        }
        return this.pageCount;
    }

    /** The session's JSON storage, or null while none has been created. */
    public synchronized JsonStorageManager getStorageIfCreated() {
        return this.jsonStorage;
    }

    /**
     * Flushes when storage exists; the return value is false either way.
     */
    public boolean flushStorage() {
        JsonStorageManager jsonStorageManager = this.jsonStorage;
        if (jsonStorageManager != null) {
            jsonStorageManager.flush();
            return false;
        }
        return false;
    }


    public String getPictureId(int index) {
        // Throws NullPointerException when setIdProvider has not been called.
        java.util.Objects.requireNonNull(this.idProvider);
        return this.idProvider.format(index);
    }

    /**
     * Only the first call sets currentManager; later calls just make sure the biz manager exists.
     */
    public void initCurrentManager(String biz) {
        OcrDataManager orCreateManager = getOrCreateManager(biz);
        if (this.currentManager == null) {
            this.currentManager = orCreateManager;
        }
    }

    public void onPureDataResult(String sessionId, String targetId, int batchIndex, String fileType, String path, String biz, int pageIndex) {
        ULog.i("WholeOcrMgr", "on pure data callback, sessionId is " + sessionId + ", index is " + batchIndex);
        // A mismatch is only logged; the result is still applied.
        if (!StringUtils2.equalsIgnoreCaseLength(sessionId, this.sessionId)) {
            ULog.i("WholeOcrMgr", "task session id invalid!");
        }
        // An empty target id falls back to the id derived from batchIndex.
        String picId = TextUtils.isEmpty(targetId) ? getPictureId(batchIndex) : targetId;
        var manager = getOrCreateManager(biz);
        manager.onPureDataCallback(picId, batchIndex, fileType, path, pageIndex);
    }

    /**
     * Removes the page's id from every manager, swallowing per-manager exceptions. Unless
     * compatInspect is set, the count drops by one and is pushed to all managers.
     */
    public void onIndexRemoved(int pageIndex, boolean compatInspect) {
        for (Map.Entry<String, OcrDataManager> entry : this.managers.entrySet()) {
            try {
                OcrDataManager value = entry.getValue();
                if (value != null) {
                    value.removeData(getPictureId(pageIndex));
                }
            } catch (Exception unused) {
            }
        }
        if (!compatInspect) {
            setPageCount(this.pageCount - 1);
        }
    }

    public void resetPage(String biz, int index) {
        var manager = getOrCreateManager(biz);
        manager.removeData(getPictureId(index));
    }

    public void updatePage(String biz, int index, String jsonOrNull) {
        var manager = getOrCreateManager(biz);
        manager.updateData(getPictureId(index), index, jsonOrNull);
    }

    public void setIdProvider(@NonNull WebResultJsEventHelper.IdFormatter idProvider) {
        this.idProvider = idProvider;
    }

    /**
     * Sets the id only when none is set and the new one is non-blank. For example, null to "a"
     * sets it, "a" to "a" returns silently, and "a" to "b" logs a refusal.
     */
    public void setSessionId(String sessionId) {
        if (StringUtils2.isBlank(this.sessionId) || StringUtils2.equalsIgnoreCaseLength(sessionId, this.sessionId)) {
            if (StringUtils2.isBlank(sessionId) || !StringUtils2.isBlank(this.sessionId)) {
                return;
            }
            this.sessionId = sessionId;
            ULog.i("WholeOcrMgr", "Set task session id " + sessionId);
            return;
        }
        ULog.i("WholeOcrMgr", "Cannot modify task session id");
    }

    /**
     * Overrides every manager's sumPics; an exception from one manager does not stop the others.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        for (Map.Entry<String, OcrDataManager> entry : this.managers.entrySet()) {
            try {
                OcrDataManager value = entry.getValue();
                if (value != null) {
                    value.setSumPics(this.pageCount);
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * When disabled, loadPage always waits on the target manager instead of borrowing the current
     * manager's data.
     */
    public void setFallbackEnabled(boolean enabled) {
        mCanFallback = enabled;
    }

    /**
     * Synchronized with manager creation. A session id mismatch is only logged.
     */
    public synchronized JSONObject getPageData(String sessionId, String biz, int index) {
        if (!StringUtils2.equalsIgnoreCaseLength(sessionId, this.sessionId)) {
            ULog.i("WholeOcrMgr", "Fetch data by index but wrong sessionId, expected " + this.sessionId + ", real " + sessionId);
        }
        var manager = getOrCreateManager(biz);
        return manager.getData(getPictureId(index));
    }

}
