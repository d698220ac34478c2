package com.uc.ubox.delegate;

import android.webkit.ValueCallback;

/**
 * js引擎的代理接口
 */
public interface IUBoxScriptEngineDelegate {
    /**
     * 申请一个js空间
     */
    void initScriptEngine();
    /**
     * 销毁该js空间
     */
    void disposeJsContext();
    /**
     * 执行js代码
     */
    void evaluateJavascript(long currentStyleId, long objectReference, String objectCode);
    /**
     * 执行js语句，并通过callback返回结果
     */
    void executeJs(String eventCode, ValueCallback<String> callback);
}
