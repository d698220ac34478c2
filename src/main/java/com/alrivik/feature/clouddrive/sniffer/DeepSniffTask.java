/*
 * Runs one deep sniff of a page. It loads the URL in a hidden web view, runs a sniff script
 * stamped with the MD5 of the URL, and waits for a JSON result or a timeout. Success, timeout,
 * load error and a missing script each report to the task's SnifferTaskManager entry through
 * finishEntry, with a video item or with null, and then release the web view. Timing stats are
 * gathered in statParams at creation, at start, at page finish (set by DeepSniffWebClientProvider)
 * and when the result arrives.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import cms.PelreTo;
import codec3.Md5Util;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeepSniffTask {

    /**
     * Makes a second start call a no-op; it is never cleared, so a task cannot be restarted.
     */
    private boolean started = false;
    private final SniffTaskCallback callback;
    private WebViewWrapper webView;
    private final String url;
    private final WebJsInjector injector;
    /**
     * Set to hashCode. It is passed to WebViewFactory, and SnifferTaskManager.onDeepSniffResult
     * uses it to route script results back to this task.
     */
    private int taskId;
    private final HashMap<String, String> statParams;
    /**
     * One runnable serves as both the page-load timeout and the later sniff timeout; release sets
     * it to null.
     */
    private Runnable timeoutTask;
    private final long createTime;
    private long startTime;
    private long pageFinishTime;

    public interface SniffTaskCallback {
    }

    /**
     * callback must be a SniffTaskCallbackAdapter or null, because every completion path casts it
     * to that type.
     */
    public DeepSniffTask(String url, SniffTaskCallback callback) {
        this.taskId = -1;
        this.statParams = new HashMap<String, String>();
        this.url = url;
        this.callback = callback;
        this.taskId = this.hashCode();
        this.injector = new WebJsInjector();
        this.timeoutTask = () -> DeepSniffTask.onTimeout(DeepSniffTask.this);
        this.createTime =  System.currentTimeMillis();
        this.statParams.put("host", URLUtil.getHost(url));
    }

    /**
     * On timeout the entry's callbacks get null, which also lets the manager start the next
     * waiting entry; the task is then released at once.
     */
    public static void onTimeout(DeepSniffTask task) {
        if (task.callback != null) {
            SniffTaskCallbackAdapter adapter = (SniffTaskCallbackAdapter) task.callback;
            SnifferTaskManager.finishEntry(adapter.manager, adapter.entryCallback, null);
        }
        task.release();
    }

    static void onLoadError(DeepSniffTask task) {
        if (task.callback != null) {
            SniffTaskCallbackAdapter adapter = (SniffTaskCallbackAdapter) task.callback;
            SnifferTaskManager.finishEntry(adapter.manager, adapter.entryCallback, null);
        }
        // The null result is reported first, and release is posted 100 ms later on the web view
        // instead of running inside the error callback.
        task.webView.postDelayed(task::release, 100);
    }

    Runnable getTimeoutTask() {
        return timeoutTask;
    }

    long getStartTime() {
        return startTime;
    }

    long getPageFinishTime() {
        return pageFinishTime;
    }

    void setPageFinishTime(long pageFinishTime) {
        this.pageFinishTime = pageFinishTime;
    }

    HashMap<String, String> getStatParams() {
        return statParams;
    }

    WebViewWrapper getWebView() {
        return webView;
    }

    /**
     * Cancels any pending timeout, destroys the web view and drops both references.
     */
    public void release() {
        ThreadManager.removeRunnable(this.timeoutTask);
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        this.timeoutTask = null;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * The payload is accepted only if its sniffer_key equals the MD5 of this task's URL, or the
     * empty string when the URL is empty; start wrote that key into the script. The first VIDEO
     * item inside the first VIDEO result section wins. Any JSON error, including a missing
     * sniffer_key, leaves the result null.
     */
    public void onSniffResult(JSONObject jsonObject) {
        SnifferItem result = null;
        if (jsonObject != null) {
            try {
                String snifferKey = jsonObject.getString("sniffer_key");
                String snifferKeyTarget = !TextUtils.isEmpty(this.url) ? Md5Util.stringMd5(this.url) : "";

                if (TextUtils.equals(snifferKey, snifferKeyTarget)) {
                    JSONArray sniffArray = jsonObject.getJSONArray("result");
                    long stopTime = System.currentTimeMillis();
                    long sniffCost = stopTime - pageFinishTime;
                    long totalCost = stopTime - createTime;
                    // Costs of zero or less are recorded as -1; for example, createTime 1000 and
                    // stopTime 1800 give total_ct "800".
                    statParams.put("sniff_ct", String.valueOf(sniffCost <= 0 ? -1 : sniffCost));
                    statParams.put("total_ct", String.valueOf(totalCost <= 0 ? -1 : totalCost));
                    statParams.put("ret_count", String.valueOf(sniffArray.length()));
                    StatAgent.onEvent("sniffer_deep_sniff_end", statParams);

                    if (sniffArray.length() > 0) {
                        for (int i = 0; i < sniffArray.length(); i++) {
                            JSONObject tempItem = sniffArray.getJSONObject(i);
                            String sniffType = tempItem.getString("type");
                            SnifferItem.Type sType = SnifferItem.parseType(sniffType);
                            if (sType == SnifferItem.Type.VIDEO) {
                                JSONArray sItemArray = tempItem.getJSONArray("items");
                                for (int j = 0; j < sItemArray.length(); j++) {
                                    JSONObject sItem = sItemArray.getJSONObject(j);
                                    SnifferItem itemResult = new SnifferItem();
                                    itemResult.type = SnifferItem.parseType(sItem.optString("type"));
                                    if (itemResult.type == SnifferItem.Type.VIDEO) {
                                        itemResult.url = sItem.optString("url");
                                        itemResult.title = sItem.optString("title");
                                        itemResult.extension = sItem.optString("brief");
                                        // sourceTag holds the cookie string that the web view
                                        // CookieManager has for the page URL.
                                        itemResult.sourceTag = CookieManager.getInstance().getCookie(this.url);
                                        itemResult.pageUrl = this.url;
                                        result = itemResult;
                                        break;
                                    }
                                }
                            }
                            if (result != null) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // A null result reaches deliverResult but is ignored there, so the task keeps waiting
        // until the pending timeout reports null.
        if (result != null) {
            deliverResult(result);
        } else {
            deliverResult(null);
        }
    }

    /**
     * Only a non-null result finishes the task. The timeout is removed first so it cannot report
     * null afterwards, then the entry is finished with the item and the task is released.
     */
    public void deliverResult(SnifferItem result) {
        if (result != null) {
            ThreadManager.removeRunnable(timeoutTask);
            if (callback != null) {
                if (callback != null) {
                    SniffTaskCallbackAdapter adapter = (SniffTaskCallbackAdapter) callback;
                    SnifferTaskManager.finishEntry(adapter.manager, adapter.entryCallback, result);
                }
                release();
            }
        }
    }

    /**
     * Records wait_ct, the time from creation to start, then prepares the script. If
     * SnifferScriptManager has no script, the entry finishes with null right away. Otherwise the
     * web view is created with taskId, the client is attached, the URL loads and the load timeout
     * is armed.
     */
    public void start() {
        if (started)
            return;
        startTime = System.currentTimeMillis();
        long waitCost = startTime - createTime;
        statParams.put("wait_ct", String.valueOf(waitCost <= 0 ? -1 : waitCost));
        started = true;

        SnifferScriptManager mgr = SnifferScriptManager.SingletonHolder.getInstance();
        String scriptTemp = mgr.getScript();
        if (StringUtils2.isNotBlank(scriptTemp)) {
            String snifferKey = !TextUtils.isEmpty(url) ? Md5Util.stringMd5(url) : "";
            // The #SNIFFER_KEY# placeholder is replaced with the MD5 of the URL so that
            // onSniffResult can reject results from other pages.
            scriptTemp = scriptTemp.replaceAll("#SNIFFER_KEY#", snifferKey);
        }
        final String script = scriptTemp;
        if (StringUtils2.isBlank(script)) {
            if (callback != null) {
                SniffTaskCallbackAdapter adapter = (SniffTaskCallbackAdapter) callback;
                SnifferTaskManager.finishEntry(adapter.manager, adapter.entryCallback, null);
            }
            release();
            // 任务已释放，没有可加载的 webView
            return;
        } else {
            webView = WebViewFactory.createWebView(AppContextHolder.getContext(), true, taskId);
            DeepSniffWebClientProvider webClientProvider = new DeepSniffWebClientProvider(this, webView, script);
            webView.setWebViewCallback(webClientProvider);
        }

        injector.injectJs(null, webView, url);

        webView.loadUrl(url);
        // The load timeout defaults to 15 s and is configurable through PelreTo.
        ThreadManager.postDelayed(2, timeoutTask,
                PelreTo.getInt("sniff_source_deep_load_timeout", 15) * 1000);
        StatAgent.onEvent("sniffer_deep_load_start", statParams);
    }

}
