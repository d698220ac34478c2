/*
 * Keeps the manual ad-block rules inside a page script that runs in a hidden WebView, and exposes
 * them to Java through a singleton. Each public operation posts a task to ThreadManager queue 2.
 * The task gets or builds the shared WebView, installs a new client whose onPageFinished runs the
 * needed adblock.* JavaScript calls, and then loads a small blank page so that callback fires.
 * Results come back from the script as JSON text. They are parsed into AdBlockRule or SyncRecord
 * lists and handed to the caller's callback through another post to queue 2. The rules field holds
 * the latest parse and is replaced, not edited, on each load.
 */
package com.alrivik.feature.webwindow.manualadfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adfilter.sync.QuaraVexController;
import app.context2.AppContextHolder;
import app.sync4.SyncRecord;
import collectionutil.CollectionUtils;

public class AdBlockRuleModel {

    /**
     * Holds the rules from the latest loadRules call. Each load assigns a brand-new list before
     * filling it, so a list already handed to a callback is not altered by a later load.
     */
    private CopyOnWriteArrayList<AdBlockRule> rules = new CopyOnWriteArrayList<>();

    /**
     * Weak, so the hidden WebView can be collected once nothing else holds it; getWebViewWrapper
     * builds a new one whenever this is null or cleared.
     */
    private WeakReference<WebViewWrapper> webViewRef;

    /**
     * Double-checked creation: the first read is unlocked for speed, and the second read under the
     * class lock makes threads that race past the first check reuse the WebView built by whichever
     * thread got the lock first. A new WebView gets WebJsInjector's scripts for DEFAULT_URL before
     * it is cached and returned.
     */
    private WebViewWrapper getWebViewWrapper(Context context) {
        WebViewWrapper webView = webViewRef == null ? null : webViewRef.get();
        if (webView == null) {
            synchronized (AdBlockRuleModel.class) {
                webView = webViewRef == null ? null : webViewRef.get();
                if (webView == null) {
                    webView = WebViewFactory.createWebView(context, true, this.hashCode());
                    WebJsInjector injector = new WebJsInjector();
                    injector.injectJs(null, webView, DEFAULT_URL);
                    webViewRef = new WeakReference<>(webView);
                }
            }
        }
        return webView;
    }

    /**
     * Parses the JSON array text returned by adblock.getAllRules() into rules. The list is reset
     * first, so empty text, an empty array or text that is not a JSON array all leave rules empty;
     * the JSONArray constructor throws before any element is added. Elements that are not objects
     * are skipped. For example, [{"host":"a.com"},3] yields one rule, for a.com.
     */
    private void loadRules(String rulescontent) {
        rules = new CopyOnWriteArrayList<>();
        if (TextUtils.isEmpty(rulescontent)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(rulescontent);
            if (array.length() == 0) {
                return;
            }
            for (int i = 0; i < array.length(); ++i) {
                if (i >= array.length()) {
                    continue;
                }
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    AdBlockRule rule = parseRule(jsonObject);
                    if (rule != null) {
                        rules.add(rule);
                    }
                }
            }
        } catch (JSONException e) {

        }
    }
    /**
     * Used both for script injection and as the base and history URL of every blank page load
     * below.
     */
    private static final String DEFAULT_URL = "ext:lp:home";

    /**
     * Minimal page that is loaded only so that onPageFinished fires and the adblock calls can run.
     */
    private static final String DEFAULT_DATA = "<head><title>home</title></head><body></body>";

    private static final String DEFAULT_MIME_TYPE = "text/html";

    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Quotes the value as a JSON string literal, escaping quotes and backslashes so the text stays
     * one argument in the generated script call; for example, a"b becomes "a\"b". A null value
     * becomes the quoted text "null" through String.valueOf.
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which happens on the
     * first getInstance call, and class initialization runs only once.
     */
    static class SingletonHolder {
        private static final AdBlockRuleModel INSTANCE = new AdBlockRuleModel();

        static AdBlockRuleModel getInstance() {
            return INSTANCE;
        }
    }

    private AdBlockRuleModel() {
    }

    public static AdBlockRuleModel getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Missing fields fall back to the optString, optLong and optInt defaults, "" and 0. An
     * updateTime of zero or below is replaced by firstCreateTime, so sorting by update time still
     * orders never-updated rules by creation. For example, firstCreateTime 1000 with updateTime 0
     * gives updateTime 1000. The syncId is set after construction because the constructor does not
     * take it.
     */
    private AdBlockRule parseRule(JSONObject entry) {
        if (entry == null){
            return null;
        }
        final String host = entry.optString("host");
        final String origin = entry.optString("origin");
        long firstCreateTime = entry.optLong("firstCreateTime");
        long updateTime = entry.optLong("updateTime");
        if (updateTime <= 0) {
            updateTime = firstCreateTime;
        }
        long syncId = entry.optLong("syncId");
        int blockCounter = entry.optInt("blockCounter");
        int ruleCounter = entry.optInt("ruleCounter");
        AdBlockRule rule = new AdBlockRule(host, origin, firstCreateTime, updateTime, blockCounter, ruleCounter);
        rule.setSyncId(syncId);
        return rule;
    }

    /**
     * 读取全部规则，解析后回调规则列表
     */
    public void loadAllRules(Context context, final ValueCallback<CopyOnWriteArrayList<AdBlockRule>> callback) {
        // The script is queried only after the blank page finishes loading, and the result is
        // parsed in the JavaScript result callback before the caller's callback is posted. The
        // lambda reads the rules field when it runs, so if another load finishes first the caller
        // receives that newer list. The caller gets the field's list itself, not a copy.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                WebViewWrapper webView = getWebViewWrapper(context);
                // The client is replaced on every operation, so this operation's onPageFinished is
                // the one attached for the load that follows.
                webView.setWebViewCallback(new WebViewClientProvider(webView) {
                    @Override
                    public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
                        return new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                view.evaluateJavascript("adblock.getAllRules()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        loadRules(value);
                                        ThreadManager.post(2, () -> callback.onReceiveValue(AdBlockRuleModel.this.rules));
                                    }
                                });
                            }
                        };
                    }
                });
                // This load is what drives onPageFinished above; without it no script call would
                // run and the callback would never fire.
                webView.loadDataWithBaseUrl(DEFAULT_URL, DEFAULT_DATA, DEFAULT_MIME_TYPE, DEFAULT_ENCODING, DEFAULT_URL);
            }
        });
    }

    /**
     * 更新上网助手的规则
     */
    public void updateRules(Context context, Map<String, String> updateRules, List<String> delRules) {
        // Returns early only when there is neither an update nor a deletion; a null map and a null
        // list count as empty.
        if ((updateRules == null || updateRules.isEmpty()) && CollectionUtils.isEmpty(delRules)) {
            // nothing to do
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                WebViewWrapper webView = getWebViewWrapper(context);
                webView.setWebViewCallback(new WebViewClientProvider(webView) {
                    @Override
                    public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
                        return new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                // Deletions are issued before updates, so a host listed in both is
                                // deleted and then set again from updateRules, as long as the
                                // script handles the calls in the order they are issued. Empty
                                // hosts are skipped in both loops, but an origin is not checked,
                                // and a null origin is sent as the text "null".
                                if (delRules != null) {
                                    for (String host : delRules) {
                                        if (!TextUtils.isEmpty(host)) {
                                            view.evaluateJavascript("adblock.deleteRules(" + toJsString(host) + ")", null);
                                        }
                                    }
                                }
                                if (updateRules != null) {
                                    for (Map.Entry<String, String> item : updateRules.entrySet()) {
                                        final String host = item.getKey();
                                        final String origin = item.getValue();
                                        if (!TextUtils.isEmpty(host)) {
                                            view.evaluateJavascript("adblock.setHostRule(" + toJsString(host) + "," + toJsString(origin) + ")", null);
                                        }
                                    }
                                }
                            }
                        };
                    }
                });
                webView.loadDataWithBaseUrl(DEFAULT_URL, DEFAULT_DATA, DEFAULT_MIME_TYPE, DEFAULT_ENCODING, DEFAULT_URL);
            }
        });

        // Starts at once on the calling thread, without waiting for the posted script calls. It
        // receives only delRules, which may be null when only updates were given.
        ThreadManager.execute(new RuleSyncTask(delRules));

    }

    /**
     * 删除指定规则
     */
    public void deleteRule(String host, Context context) {
        // Removes the host's key from the preference file and deletes the rule in the page script,
        // then tells QuaraVexController that sync data changed. An empty host skips the preference
        // step but still goes on to the script call and the sync notice. The sync notice is sent
        // right away, before the posted script deletion has run.
        if (!TextUtils.isEmpty(host)) {
            if (!TextUtils.isEmpty(host)) {
                // The ternary always yields its first literal as the file name, because that
                // literal is not empty.
                SharedPreferences pref = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(),
                        TextUtils.isEmpty("53a89170a91de49233804c0a7a009a45") ? "2b57a30be9761cbc820ff91b45066e18" : "53a89170a91de49233804c0a7a009a45");
                if (pref != null) {
                    try {
                        SharedPreferences.Editor editor = pref.edit();
                        if (editor != null) {
                            editor.remove(host);
                            // commit writes synchronously on the calling thread. Any Throwable
                            // while editing is caught and ignored, so the WebView deletion below
                            // still runs.
                            editor.commit();
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                WebViewWrapper webView = getWebViewWrapper(context);
                webView.setWebViewCallback(new WebViewClientProvider(webView) {
                    @Override
                    public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
                        return new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                view.evaluateJavascript("adblock.deleteRules(" + toJsString(host) + ")", null);
                            }
                        };
                    }
                });
                webView.loadDataWithBaseUrl(DEFAULT_URL, DEFAULT_DATA, DEFAULT_MIME_TYPE, DEFAULT_ENCODING, DEFAULT_URL);
            }
        });

        // 触发同步
        QuaraVexController.getInstance().onSyncDataChanged();
    }

    /**
     * 获取所有规则
     */
    public void queryAllRules(Context context, final ValueCallback<List<SyncRecord>> callback) {
        // The script returns a JSON array of strings, and each string is turned into a record by
        // SyncRecord.parse. Empty strings and null parse results are dropped. If the text is not a
        // JSON array, the constructor throws before the loop runs, the error is logged and the
        // list stays empty. The callback is always posted, with a list that may be empty but is
        // never null.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                WebViewWrapper webView = getWebViewWrapper(context);
                webView.setWebViewCallback(new WebViewClientProvider(webView) {
                    @Override
                    public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
                        return new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                view.evaluateJavascript("adblock.getAllRuleDataItems()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        List<SyncRecord> result = new ArrayList<>();
                                        if (!TextUtils.isEmpty(value)) {
                                            try {
                                                JSONArray array = new JSONArray(value);
                                                int numOfRules = array.length();
                                                for (int i = 0; i < numOfRules; ++i) {
                                                    String base64RuleStr = array.optString(i);
                                                    if (TextUtils.isEmpty(base64RuleStr)) {
                                                        continue;
                                                    }
                                                    SyncRecord record = SyncRecord.parse(base64RuleStr);
                                                    if (record != null) {
                                                        result.add(record);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                Log.e("AdblockRule", "getAllMarkAdBaseRules -> ex=" + e);
                                            }
                                        }
                                        ValueCallback<List<SyncRecord>> finalCallback = callback;
                                        ThreadManager.post(2, () -> finalCallback.onReceiveValue(result));
                                    }
                                });
                            }
                        };
                    }
                });
                webView.loadDataWithBaseUrl(DEFAULT_URL, DEFAULT_DATA, DEFAULT_MIME_TYPE, DEFAULT_ENCODING, DEFAULT_URL);
            }
        });
    }

    /**
     * 重置规则的sync id
     */
    public void resetSyncId(Context context) {
        // Asks the script to reset every rule's sync id; nothing is returned and no callback is
        // called.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                WebViewWrapper webView = getWebViewWrapper(context);
                webView.setWebViewCallback(new WebViewClientProvider(webView) {
                    @Override
                    public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
                        return new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                view.evaluateJavascript("adblock.resetRuleSyncId()", null);
                            }
                        };
                    }
                });
                webView.loadDataWithBaseUrl(DEFAULT_URL, DEFAULT_DATA, DEFAULT_MIME_TYPE, DEFAULT_ENCODING, DEFAULT_URL);
            }
        });
    }

    /**
     * 清空全部规则（退出登录时）：读出全部规则后逐条在页面脚本中删除，不触发同步
     */
    public void clearAllRules(Context context) {
        // Runs in two rounds: a loadAllRules round trip, then a second blank page load that issues
        // one deleteRules call per host. The hosts are copied into a local list before the second
        // post, so that round works on a fixed snapshot even if rules is replaced meanwhile.
        // Unlike deleteRule, it changes no preferences and sends no sync notice.
        loadAllRules(context, new ValueCallback<CopyOnWriteArrayList<AdBlockRule>>() {
            @Override
            public void onReceiveValue(CopyOnWriteArrayList<AdBlockRule> allRules) {
                if (allRules == null || allRules.isEmpty()) {
                    return;
                }
                ArrayList<String> hosts = new ArrayList<>();
                for (AdBlockRule rule : allRules) {
                    if (rule != null && !TextUtils.isEmpty(rule.getHost())) {
                        hosts.add(rule.getHost());
                    }
                }
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        WebViewWrapper webView = getWebViewWrapper(context);
                        webView.setWebViewCallback(new WebViewClientProvider(webView) {
                            @Override
                            public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
                                return new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        for (String host : hosts) {
                                            view.evaluateJavascript("adblock.deleteRules(" + toJsString(host) + ")", null);
                                        }
                                    }
                                };
                            }
                        });
                        webView.loadDataWithBaseUrl(DEFAULT_URL, DEFAULT_DATA, DEFAULT_MIME_TYPE, DEFAULT_ENCODING, DEFAULT_URL);
                    }
                });
            }
        });
    }

    /**
     * An empty host returns before any work is posted. The origin is not checked, and a null
     * origin reaches the script as the text "null".
     */
    public void setHostRule(Context context, String host, String origin) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                WebViewWrapper webView = getWebViewWrapper(context);
                webView.setWebViewCallback(new WebViewClientProvider(webView) {
                    @Override
                    public WebViewClient createWebViewClient(WebViewEventListener eventListener) {
                        return new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {

                                view.evaluateJavascript("adblock.setHostRule(" + toJsString(host) + "," + toJsString(origin) + ")", null);
                            }
                        };
                    }
                });
                webView.loadDataWithBaseUrl(DEFAULT_URL, DEFAULT_DATA, DEFAULT_MIME_TYPE, DEFAULT_ENCODING, DEFAULT_URL);
            }
        });
    }

}
