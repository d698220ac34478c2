package app.jssdk;

import com.uc.webview.export.extension.JSInterface;

import org.json.JSONObject;

/**
 * Channel between native code and the page's JS SDK.
 */
public interface JsBridge {

    /** 注入 JS SDK 脚本到页面 */
    void injectJsSdkBridge(String script);

    /** 添加 JavaScript 接口 */
    void addJavascriptInterface(Object obj, String name);

    /** 发送 callback 结果到 JS 侧 */
    void sendCallback(String callbackData);

    /** 发送带状态码的 callback 到 JS 侧 */
    void sendCallback(String callbackId, int statusCode, String errorStr, int errorCode, JSInterface.JSRoute jsRoute);

    /** 发送事件到 JS 侧 */
    void sendEvent(String eventName, JSONObject data);

    /** 获取调用方 URL */
    String getCallerUrl();
}
