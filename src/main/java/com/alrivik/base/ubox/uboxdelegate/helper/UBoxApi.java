package com.alrivik.base.ubox.uboxdelegate.helper;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Deletable;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.fetch.FetchClient;
import com.uc.application.pelvedor.fetch.JsonCallback;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.webview.export.extension.JSInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ubox.bridge.UBoxScriptEngineDelegateImpl;

import app.jssdk.JsBridge;

import app.jsbridge4.JSValueConverter;

import app.util5.StringUtils2;

/**
 * Java side of the JS API exposed to UBox scripts. It holds JS handles for the life of one context
 * and frees them on destroy.
 */
@Keep
public class UBoxApi {

    private static final String CALLER_URL = "http://jsapi-caller.example";

    /** 存活周期内对象的释放 */
    private final List<Deletable> mReleaseWaitingList = new ArrayList<>();
    /**
     * Checked before and after async work so callbacks arriving after destroy never touch a
     * disposed context.
     */
    private volatile boolean mIsDestroy;

    private UBoxScriptEngineDelegateImpl mScriptEngine;
    private JSContext mContext;

    private JsBridge mJsApiInterface;
    private JSSdkContext mJsApiManager;
    /**
     * Counts downward, so ids are negative: -1, -2 and so on.
     */
    private final AtomicInteger mCallbackId = new AtomicInteger();
    /**
     * Pending script callbacks keyed by callback id. Each is removed when its result arrives, so
     * it runs at most once.
     */
    private final Map<String, JSFunction> mJSFunctionMap = new ConcurrentHashMap<>();


    public UBoxApi(JSContext context, UBoxScriptEngineDelegateImpl engine) {
        mContext = context;
        mScriptEngine = engine;
    }

    public void addReleaseWaiting(Deletable deletable) {
        if (deletable != null) {
            mReleaseWaitingList.add(deletable);
        }
    }

    /**
     * Marks the instance dead before freeing handles, so late callbacks see the flag and return
     * early.
     */
    public void destroy() {
        mIsDestroy = true;
        clearList();
    }

    /**
     * Detaches function and object callbacks from the context before delete. Errors are swallowed
     * so one bad handle does not stop the rest from being freed.
     */
    private void clearItem(Deletable deletable) {
        try {
            if (deletable instanceof JSFunction) {
                ((JSFunction) deletable).detach(mContext);
            }
            if (deletable instanceof JSObject) {
                ((JSObject) deletable).detachJSCallback(mContext);
            }
            deletable.delete();
        } catch (Throwable ignored) {

        }
    }

    private void clearList() {
        for (int i = 0; i < mReleaseWaitingList.size(); i++) {
            Deletable deletable = mReleaseWaitingList.get(i);
            clearItem(deletable);
        }
        mReleaseWaitingList.clear();
    }

    @Keep
    @JSIInterface
    public void fetch(final JSONObject request, final JSFunction callback) {
        // The fetch response comes back asynchronously, so the state is checked again in accept.
        if (mIsDestroy || mContext.isDisposed()) {
            return;
        }
        FetchClient fetch = new FetchClient("UBox", "api", "0.0.1");
        fetch.fetch(request, new JsonCallback() {
            @Override
            public void accept(final JSONObject result) {
                if (mIsDestroy || mContext.isDisposed()) {
                    return;
                }
                final UBoxScriptEngineDelegateImpl scriptEngine = mScriptEngine;
                // Script values may only be created and called inside the engine scope. Both the
                // argument and the result are kept for later release.
                scriptEngine.runInScope(new Runnable() {
                    @Override
                    public void run() {
                        final JSContext context = mContext;
                        JSValue resp = JSValueConverter.convertToJs(null, result, context);
                        try {
                            JSValue rst = callback.call(mContext, null, new JSValue[]{resp});
                            addReleaseWaiting(rst);
                            addReleaseWaiting(resp);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        });
    }


    @Keep
    @JSIInterface
    public void ucApi(final JSONObject jsParams, final JSFunction callback){
        if (mIsDestroy || mContext.isDisposed()) {
            return ;
        }

        final JSONObject req = jsParams;

        // The bridge is created lazily on the first call and then reused.
        if(mJsApiManager==null&&mJsApiInterface==null){
            initJsApi();
        }

        String method = req.getString("method");
        String args = req.getString("args");
        // Without a method nothing is registered, so the callback is never called.
        if (StringUtils2.isEmpty(method)) {
            return ;
        }
        int callbackId = mCallbackId.decrementAndGet();

        final String id = String.valueOf(callbackId);

        // The callback is stored before invoke, because the result may arrive through sendCallback
        // before invoke returns.
        mJSFunctionMap.put(id, callback);

        mJsApiManager.invoke(method,args,id,"2",null);
        return;
    }

    protected void initJsApi(){
        // Only the routed sendCallback is used. The other bridge hooks are left empty because
        // results go straight back through onJsApiCallback.
        mJsApiInterface = new JsBridge() {
            @Override
            public void addJavascriptInterface(Object object,String name) {

            }

            @Override
            public void injectJsSdkBridge(String script) {

            }

            @Override
            public String getCallerUrl() {
                return CALLER_URL;
            }

            @Override
            public void sendCallback(String json) {

            }

            @Override
            public void sendEvent(String method, org.json.JSONObject param) {

            }

            @Override
            public void sendCallback(String callbackId, int code, String message, int pluginVersion, JSInterface.JSRoute jsRoute) {
                // Parsing with UseBigDecimal turned off gives numbers as Java doubles, which
                // convert to plain JS numbers.
                Map rst = (Map) JSON.parse(message,
                        JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask());
                onJsApiCallback(callbackId, code, rst);
            }
        };
        JsSdkManager jsSdkManager = JsSdkManager.getInstance();
        mJsApiManager = jsSdkManager.createContext(mJsApiInterface,mJsApiInterface.hashCode());
    }

    private void onJsApiCallback(final String callbackId, final int code, final Map<String, Object> args) {
        if (mIsDestroy || mContext.isDisposed()) {
            return ;
        }

        final UBoxScriptEngineDelegateImpl scriptEngine = mScriptEngine;
        scriptEngine.runInScope(new Runnable() {
            @Override
            public void run() {

                JSFunction function = mJSFunctionMap.remove(callbackId);
                if (function == null) {
                    return;
                }

                JSONObject param = new JSONObject(args);
                // The script sees "success" as "1" only when the code matches ResultStatus.OK, and
                // as "0" otherwise.
                param.put( "success", code==JSApiParams.ResultStatus.OK.ordinal()?"1":"0");
                final JSContext context = mContext;
                JSValue resp = JSValueConverter.convertToJs(null, param,context);
                try {
                    JSValue rst = function.call(mContext, null, new JSValue[]{resp});
                    addReleaseWaiting(rst);
                    addReleaseWaiting(resp);
                } catch (Exception ignored) {
                }
            }
        });
    }




    /**
     * Clears the destroy flag so a pooled instance can be reused. Call set first to attach the new
     * context and engine.
     */
    public void reset(){
        mIsDestroy = false;
    }

    public void set(JSContext context, UBoxScriptEngineDelegateImpl engine){
        mContext = context;
        mScriptEngine = engine;
    }

}
