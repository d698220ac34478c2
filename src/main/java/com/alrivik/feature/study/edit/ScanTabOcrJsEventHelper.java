/*
 * Event helper for the scan tab's OCR web page. It forwards page callbacks to an OcrListener,
 * loads OCR page data and passes it on through OcrSendMessageRunnable, and reloads pages whose
 * data is missing. Item status, text and tab events are queued until the scan tab page reports
 * ready. They are then replayed in order, the queue is cleared, and the listener is told to
 * finish. While the inherited scanTabReady flag is set, new events are not queued.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.state.ExpiringCache2;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class ScanTabOcrJsEventHelper extends WebResultJsEventHelper {

    /**
     * order sets replay priority, lowest first. Text events use 0, while page-pair and tab-switch
     * events both use 1, so those two replace each other in the queue.
     */
    public static class OrderedEvent {
        protected int order;

        public OrderedEvent(int order) {
            this.order = order;
        }
    }

    public static class TextEvent extends  OrderedEvent {
        public String text;

        public TextEvent(String text) {
            super(TEXT_EVENT_ORDER);
            this.text = text;
        }
    }

    public static class PagePairEvent extends  OrderedEvent {
        public int startIndex;

        public int endIndex;

        public PagePairEvent(int startIndex, int endIndex) {
            super(1);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }

    public static class TabSwitchEvent extends OrderedEvent {

        public int tabIndex;

        public TabSwitchEvent(int tabIndex) {
            super(1);
            this.tabIndex = tabIndex;
        }
    }

    public static final int TEXT_EVENT_ORDER = 0;

    /**
     * Holds at most one event per order value, since enqueueEvent removes the older one before
     * adding.
     */
    private final List<OrderedEvent> pendingEvents = new ArrayList<>();
    private boolean loading = false;

    /**
     * Clears three cached restore entries and sets up the data manager for 'pictureword' with
     * fallback off.
     */
    public ScanTabOcrJsEventHelper() {
        ExpiringCache2.getInstance().remove("word_378_restore_text");
        ExpiringCache2.getInstance().remove("word_378_restore_word");
        ExpiringCache2.getInstance().remove("word_378_restore_excel");
        ocrDataManager.initCurrentManager("pictureword");
        ocrDataManager.setFallbackEnabled(false);
    }

    static boolean isLoading(ScanTabOcrJsEventHelper helper) {
        return helper.loading;
    }

    static void setLoading(ScanTabOcrJsEventHelper helper,boolean isLoading) {
        helper.loading = isLoading;
    }

    /**
     * Does nothing when the page already has data or no reload handler is set; otherwise the
     * reload is posted through ThreadManager and reports to a new OcrResultCallback.
     */
    public static void requestPage(ScanTabOcrJsEventHelper helper,int pageIndex,String key) {
        if (!helper.getOcrDataManager().hasData(pageIndex,key)) {
            if (helper.reloadHandler != null) {
               ThreadManager.post(2,() -> helper.reloadHandler.reload(pageIndex,key,new OcrResultCallback()));
            }
        }
    }

    /**
     * What OcrSendMessageRunnable reaches this helper through.
     */
    public static final class OcrEventHandler {
        public final ScanTabOcrJsEventHelper outer;

        OcrEventHandler(ScanTabOcrJsEventHelper outer) {
            this.outer = outer;
        }
    }

    /**
     * What OcrToastCallback reaches this helper through when a reload fails.
     */
    public static final class ToastRunnable {
        public final ScanTabOcrJsEventHelper outer;

        ToastRunnable(ScanTabOcrJsEventHelper outer) {
            this.outer = outer;
        }
    }

    public static interface OcrListener {
        void onStart();
        void onStop();
        void onPause();
        void onResume();
        void showText(String text);
        void selectTab(int index);
        void setEditable(boolean editable);
        void onError(String text);
        void onReset();
        void onFinish();
        int getCurrentTab();
    }

    private OcrListener listener;

    public void setListener(OcrListener listener) {
        this.listener = listener;
    }

    private void enqueueEvent(@NonNull  OrderedEvent event) {
        if (scanTabReady) {
            return;
        }
        // Example: with [Text 'a', PagePair(0,3)] queued, a TabSwitch(2) removes the PagePair and
        // leaves [Text 'a', TabSwitch(2)].
        for (int i = pendingEvents.size() -1; i >=0 ; --i) {
            OrderedEvent pendingEvent = pendingEvents.get(i);
            if (pendingEvent.order == event.order) {
                pendingEvents.remove(pendingEvent);
                break;
            }
        }
        pendingEvents.add(event);
    }

    /**
     * These overrides only forward to the listener and do nothing without one; hiding the origin
     * picture maps to onStart, and showing it maps to onError with the text.
     */
    @Override
    public void onEnterEdit() {
        if (listener != null) {
            listener.onStop();
        }
    }


    @Override
    protected void onHideOriginPic() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onHideTopBar() {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    protected void onRenderOriginPic(String content) {
        if (listener != null) {
            listener.showText(content);
        }
    }

    @Override
    protected void onPdfEditAction(boolean pdf) {
        if (listener != null) {
            listener.setEditable(pdf);
        }
    }

    @Override
    protected void onShowOriginPic(String text) {
        if (listener != null) {
            listener.onError(text);
        }
    }

    @Override
    protected void onShowTopBar() {
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Stamps the total time and passes the listener's current tab through onItemRemoved, which
     * queues a TabSwitchEvent if the page is not yet ready. It then resumes the listener and runs
     * ScanTabReadyStatTask on ThreadManager.
     */
    @Override
    protected void onWordPageReady() {
        EditTimingStats.totalMillis = System.currentTimeMillis();
        if (listener != null) {
            onItemRemoved(listener.getCurrentTab());
            listener.onResume();
        }
        ThreadManager.execute(new ScanTabReadyStatTask());
    }

    @Override
    protected void onScanTabPageReady() {
        super.onScanTabPageReady();
        EditTimingStats.lastEndMillis = System.currentTimeMillis();
        // Collections.sort is stable, so equal orders keep their arrival order; with the queue
        // [PagePair, Text], the text is replayed first.
        Collections.sort(pendingEvents, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                OrderedEvent event1 = (OrderedEvent) o1;
                OrderedEvent event2 = (OrderedEvent) o2;
                return event1.order - event2.order;
            }
        });
        for (OrderedEvent event : pendingEvents) {
            if (event instanceof TabSwitchEvent) {
                // Tab switches and text go back through this class's overrides, while page pairs
                // call super directly and so skip setPageCount.
                onItemRemoved(((TabSwitchEvent) event).tabIndex);
            } else if (event instanceof TextEvent) {
                onBizUpdated(((TextEvent) event).text);
            } else if (event instanceof PagePairEvent) {
                super.onItemStatusChanged(((PagePairEvent) event).startIndex, ((PagePairEvent) event).endIndex);
            }
        }
        // Clearing after replay means a second ready call replays nothing.
        pendingEvents.clear();
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected void onScanTabSwitch(JSONObject data) {
        if (listener == null) {
            return;
        }
        // A missing or unknown tab selects nothing; word, excel and pdf select tabs 1, 2 and 3.
        String tab = data.optString("tab", "");
        if (TextUtils.equals(tab, "word")) {
            listener.selectTab(1);
        } else if (TextUtils.equals(tab, "excel")) {
            listener.selectTab(2);
        } else if (TextUtils.equals(tab, "pdf")) {
            listener.selectTab(3);
        }
    }

    @Override
    protected void requestResult(String pageType, int pageIndex, String sessionId, JSONObject ext, boolean forceRefresh, boolean isBackgroundRequest) {
        // The result callback is told whether this is a forced refresh or a plain data request
        // before loading starts.
        if (getResultCallback() != null) {
            // Trace spans of the request; OcrSendMessageRunnable finishes the same span once the
            // data is sent.
            if (forceRefresh) {
                getResultCallback().forceRefresh(pageType,pageIndex);
            } else {
                getResultCallback().requestData(pageType,pageIndex);
            }
        }
        ocrDataManager.setSessionId(sessionId);
        // The picture id is read before loadPage, so the runnable gets the id as it was when the
        // request was made.
        String pictureId = ocrDataManager.getPictureId(pageIndex);
        ocrDataManager.loadPage(pageIndex, pageType, ext, forceRefresh, new ValueCallback2<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject data) {
                JSONObject copyJson = null;
                try {
                    // Copying through the string form leaves the received object unchanged while
                    // the page total and indices are added. If copying throws, copyJson may be
                    // null or partly filled and is sent anyway.
                    copyJson = new JSONObject(data.toString());
                    copyJson.put("sumPics", ocrDataManager.getTotalCount(sessionId));
                    copyJson.put("curPicIdx", pageIndex);
                    copyJson.put("picIdx", pageIndex);
                } catch (Throwable throwable) {
                    ULog.e("WholeOcrMgr","Copy json failed");
                }
                ThreadManager.execute(new OcrSendMessageRunnable(new OcrEventHandler(ScanTabOcrJsEventHelper.this),pageIndex,pictureId,pageType,sessionId,ext,forceRefresh,isBackgroundRequest,copyJson));
            }
        });
    }

    @Override
    protected void handleCameraResult(JSONObject data, String pageName, String sessionId) {
        // A missing index becomes -1.
        final int pageIndex = data.optInt("index", -1);
        Runnable reloadRunnable = new Runnable() {
            @Override
            public void run() {
                reloadHandler.reload(pageIndex, pageName, new OcrToastCallback(new ToastRunnable(ScanTabOcrJsEventHelper.this)));
            }
        };
        // Pages without data are reloaded first, reporting to an OcrToastCallback.
        if (!getOcrDataManager().hasData(pageIndex, pageName) && reloadHandler != null) {
            reloadRunnable.run();
        }
        JSONObject ext = data.optJSONObject("ext");
        boolean forceRefresh = data.optBoolean("forceRefresh",false);
        boolean isBackgroundRequest = data.optBoolean("isBackgroundRequest",false);

        JSONObject extJson = data.optJSONObject("ext");
        boolean hasExt = extJson != null && extJson.length() > 0;
        // A forced refresh with a non-empty ext requests with forceRefresh true. Without ext, the
        // page is reset, reloaded if a handler exists, and requested unforced. Without force, a
        // plain request is made.
        if (forceRefresh) {
            if (hasExt) {
                requestResult(pageName,pageIndex,sessionId,ext,true,isBackgroundRequest);
            } else {
                ocrDataManager.setSessionId(sessionId);
                ocrDataManager.resetPage(pageName, pageIndex);
                if (reloadHandler != null) {
                    reloadRunnable.run();
                }
                requestResult(pageName,pageIndex,sessionId,ext,false,isBackgroundRequest);
            }
        } else {
            requestResult(pageName, pageIndex, sessionId, ext, false,isBackgroundRequest);
        }
    }

    @Override
    public void onItemStatusChanged(int pageIndex, int state) {
        super.onItemStatusChanged(pageIndex, state);
        // The second argument is also stored as the page count, and it becomes the endIndex of the
        // queued PagePairEvent.
        ocrDataManager.setPageCount(state);
        enqueueEvent(new PagePairEvent(pageIndex, state));
    }


    @Override
    public void onBizUpdated(String biz) {
        super.onBizUpdated(biz);
        // Text is queued after the base handling so it can be replayed once the page is ready.
        enqueueEvent(new TextEvent(biz));

    }

    @Override
    public void onItemRemoved(int tabIndex) {
        super.onItemRemoved(tabIndex);
        enqueueEvent(new TabSwitchEvent(tabIndex));
    }

    /**
     * Starts a requestPage task for each known page on ThreadManager, then returns the base
     * class's futures without waiting for those tasks.
     */
    @Override
    public SparseArray<ListenableFuture<Boolean>> getCacheFutures(String pageType, String sessionId) {
        for (int i = 0; i < ocrDataManager.getPageCount(); i++) {
            int pageIndex = i;
            ThreadManager.execute(() -> requestPage(ScanTabOcrJsEventHelper.this, pageIndex, pageType));
        }
        return super.getCacheFutures(pageType, sessionId);
    }

}
