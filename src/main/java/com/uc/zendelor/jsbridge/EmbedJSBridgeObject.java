/*
 * Receives JSON messages posted by page JavaScript through postMessage and turns each one into an
 * action name plus JSON data text. It passes that first to this instance's own handler list, then
 * to the static EmbedJSBridgeDispatcher. Handlers can be added and removed at any time, and the
 * copy-on-write list lets a message be iterated while that list changes.
 */
package com.uc.zendelor.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.uc.webview.export.WebView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbedJSBridgeObject {

    /**
     * Same name as the window.ucembed object that EmbedJsInjector calls onEvent on.
     */
    public final static String NAMESPACE = "ucembed";

    private final WebView webView;
    // 自定义Handler列表，处理JSBridge消息
    private final List<EmbedJSHandler> jsHandlers = new CopyOnWriteArrayList<>();

    /**
     * EmbedJSBridgeObject 构造函数
     *
     * @param webView 当前使用的WebView实例
     */
    public EmbedJSBridgeObject(WebView webView) {
        this.webView = webView;
    }

    /**
     * 收到JS消息时，依次交给{@link EmbedJSHandler} 和默认分发器处理
     *
     * @param actionId 前端传递的消息ID，当前未使用
     * @param action   Native 方法名
     * @param extra    参数，可以为null
     */
    private void dispatchMessage(String actionId, String action, JSONObject extra) {
        // A missing action reaches here as an empty string from optString, so messages without an
        // action are dropped.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String data = null;
        if (extra != null) {
            // Handlers receive the data as JSON text, or null when the message had no data and no
            // extra keys.
            data = extra.toString();
        }
        // 空实现的回调
        EmbedJSCallback callback = new EmbedJSCallback() {
        };

        // Every handler and the dispatcher share the same no-op callback for this message.
        WebView web = webView;
        // 业务自定义的Handler，优先处理
        if (jsHandlers.size() > 0) {
            // 处理消息
            for (EmbedJSHandler handler : jsHandlers) {
                if (handler != null) {
                    handler.handle(web, action, data, callback);
                }
            }
        }

        // 最后调用默认Dispatcher处理消息
        EmbedJSBridgeDispatcher.dispatch(web, action, data, callback);
    }

    /**
     * 添加一个JS消息处理类
     *
     * @param handler EmbedJSHandler
     */
    public void addJSHandler(EmbedJSHandler handler) {
        // Null is ignored, but duplicates are kept, so a handler added twice is called twice per
        // message.
        if (handler != null) {
            this.jsHandlers.add(handler);
        }
    }

    /**
     * 前端 postMessage 接口
     *
     * @param message 格式：{
     *                "actionId": ...,
     *                "action": ...,
     *                "data": { ... }
     *                }
     *                <p>
     *                在 action、data、actionId 之外的其它参数，也归并到 data 中统一传递到 native 层进行处理
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void postMessage(String message) {
        try {
            // Malformed JSON throws here, and the message is dropped silently in the catch.
            JSONObject jsonObject = new JSONObject(message);
            HashSet<String> parsedKey = new HashSet<>();
            String actionId = jsonObject.optString(("actionId"));
            parsedKey.add("actionId");
            String action = jsonObject.optString(("action"));
            parsedKey.add("action");
            // optJSONObject returns null when "data" is absent or not an object; a non-object
            // "data" value is then lost, because its key is already marked as parsed.
            JSONObject data = jsonObject.optJSONObject(("data"));
            parsedKey.add("data");
            /*
             * 将 action、data、actionId 外的其它属性也作为 data 来处理
             */
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!parsedKey.contains(key)) {
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Example: {"action":"open","url":"x"} gives data {"url":"x"}; a top-level key
                    // with the same name as a key inside "data" overwrites it.
                    data.put(key, jsonObject.opt(key));
                }
            }
            dispatchMessage(actionId, action, data);
        }catch (JSONException ignored){}
    }

    /**
     * 移除一个指定的JS消息处理类
     *
     * @param handler EmbedJSHandler
     */
    public void removeJSHandler(EmbedJSHandler handler) {
        if (handler != null) {
            // Only the first occurrence is removed, so a handler that was added twice stays
            // registered once.
            this.jsHandlers.remove(handler);
        }
    }
}
