/*
 * Wires the web SDK singleton to this package's callback dispatcher, thread poster and listener
 * fan-out, registers the JS APIs, and publishes the page bridge script through SdkState. init runs
 * this setup once under the class lock. It sets the initialized flag only after every step
 * succeeds, then drains the queued init callbacks. When the web core is not yet loaded, the script
 * is published with the new bridge off and published again once the core reports success. Invoke
 * events from the SDK reach every live registered listener through weak references, so registering
 * does not keep a listener alive.
 */
package jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.extension.JSInterface;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.trace.StartupTraceUtils;
import com.alrivik.feature.trace.StartupTracer;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiRegistrar;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.webcore.JsBridgeSetup;
import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WebCoreManager;

import app.context2.Logger2;
import jsapi.thread.CallbackDispatcherHolder;
import jsapi.thread.JsApiCostStats;
import jsapi.thread.SwitchableThreadPoster;
import app.jssdk.JsInvokeListener;
import app.jssdk.SdkState;
import app.prefs2.PrefsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsSdkManager {

    /**
     * The single listener that init hands to the SDK; all listener registration and removal go
     * through its list.
     */
    private static final ListenerDispatcher dispatcher = new ListenerDispatcher();
    /**
     * Volatile so isInitialized can read it without taking the class lock that init holds.
     */
    private static volatile boolean initialized = false;
    /**
     * Guarded by the JsSdkManager.class monitor. Callbacks added after a drain stay queued until
     * runInitCallbacks is called again.
     */
    private static final List<InitCallback2> initCallbacks = new ArrayList<>();
    /**
     * Lazily filled on first read and kept for the rest of the process, so later preference
     * changes are not seen.
     */
    private static Boolean startupOptCache = null;

    static ListenerDispatcher getDispatcher() {
        return dispatcher;
    }


    /**
     * Package-level entry so the anonymous core-load listener in init can republish the bridge
     * script.
     */
    static void enableBridge(boolean enable){
        injectBridgeScript(enable);
    }

    public synchronized static void addInitCallback(InitCallback2 callback){
        initCallbacks.add(callback);
    }

    /**
     * Removing first keeps each listener in the list at most once, so repeated registration does
     * not cause repeated delivery.
     */
    public static void addListener(JsInvokeListener listener){
        removeListener(listener);
        dispatcher.listeners.add(new WeakReference<>(listener));
    }

    /**
     * Uses the same class monitor as the synchronized static methods. It is re-entrant when called
     * from init. Callbacks run in the order they were added. Null entries are skipped, and the
     * list is cleared so each callback runs once per drain.
     */
    public static void runInitCallbacks(){
        synchronized (JsSdkManager.class) {
            for (InitCallback2 callback : initCallbacks) {
                if (callback != null) {
                    callback.run();
                }
            }
            initCallbacks.clear();
        }
    }


    public synchronized static void init(Context context){
        // A second call after success is a no-op. If any step throws, the flag stays false, so a
        // later call repeats the whole setup.
        if(!initialized){
            try {
                int traceMode = StartupTracer.sTraceMode;
                StartupTraceUtils.startRootSpan("jssdk_init", "JsSdk", AppLaunchTraceHelper.getTraceId(),"", "app_startup");
                com.uc.base.jssdk.JsSdkManager.getInstance().setCallbackDispatcher(CallbackDispatcherHolder.getInstance());
                com.uc.base.jssdk.JsSdkManager.getInstance().setThreadPoster(new SwitchableThreadPoster());
                com.uc.base.jssdk.JsSdkManager.getInstance().setInvokeListener(dispatcher);
                JsApiRegistrar.registerJsApis(context);

                // The config value is a pipe-separated host list. For example "a.com|b.com" splits
                // into ["a.com", "b.com"], and both are handed to the SDK as hosts whose calls it
                // executes on the current thread. An empty value skips the step.
                String execOnCurrentThreadHosts = CMSService.getInstance().getParamConfig("js_sdk_execute_on_current_thread_hosts", "www.appworker.example");
                if(!TextUtils.isEmpty(execOnCurrentThreadHosts)){
                    String[] strings = execOnCurrentThreadHosts.split("\\|");
                    com.uc.base.jssdk.JsSdkManager.getInstance().addCurrentThreadHosts(Arrays.asList(strings));
                }
                JsBridgeSetup.init();
                boolean newJsEnable=false;
                // The new-bridge switch is only computed when the core is ready, because it
                // queries JSInterface. Otherwise it stays false for the publish below and is
                // recomputed after the asynchronous load.
                if(WebCoreManager.getInstance().isCoreReady()) {
                    newJsEnable = PrefsUtil.getBoolean("cms_use_new_js_bridge_enable", true) && JSInterface.enableMultiRenderJsRoute();
                }else {
                    WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {

                        @Override
                        public void onWebCoreLoadException() {

                        }

                        @Override
                        public void onWebCoreLoadSuccess() {
                            // Same rule as the ready path: the preference defaults to true, and
                            // both it and the multi-render route check must hold.
                            boolean newJsEnable = PrefsUtil.getBoolean("cms_use_new_js_bridge_enable", true) && JSInterface.enableMultiRenderJsRoute();
                            JsSdkManager.enableBridge(newJsEnable);
                        }
                    },false,false);
                }
                // Runs on both paths. When the core was not ready, this publishes the script with
                // the new bridge off, and the load-success callback replaces it later.
                injectBridgeScript(newJsEnable);
                // Set before draining callbacks so that code they run sees isInitialized() as
                // true.
                initialized = true;
                runInitCallbacks();
                StartupTraceUtils.onSpanEndSimple("jssdk_init", AppLaunchTraceHelper.getTraceId(), "app_startup", true, null,null);
            }catch (Throwable e){
                // The failure path closes the same trace span with success false and the exception
                // message, so the span is ended on both outcomes.
                String message = e.getMessage();
                int traceMode = StartupTracer.sTraceMode;
                StartupTraceUtils.onSpanEndSimple("jssdk_init", AppLaunchTraceHelper.getTraceId(), "app_startup", false, message,null);
                Logger2.e(e.getMessage());
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The preference default is true, so an unset value enables the optimisation.
     */
    public static boolean isStartupOptEnabled() {
        if (startupOptCache != null) {
            return startupOptCache;
        }
        startupOptCache = PrefsUtil.getBoolean("cms_jssdk_startup_opt_switch", true);
        return startupOptCache;
    }

    @Deprecated
    public static void resetIfStartupOptDisabled() {
        // Clearing the flag lets the next init call run the full setup again.
        if (!isStartupOptEnabled()) {
            initialized = false;
        }
    }

    public static void removeListener(JsInvokeListener listener){
        // The list is a CopyOnWriteArrayList. Its iterator walks a snapshot and does not support
        // remove, so entries are removed from the list itself while the loop keeps reading the
        // snapshot.
        Iterator<WeakReference<JsInvokeListener>> iterator = dispatcher.listeners.iterator();
        while(iterator.hasNext()){
            WeakReference<JsInvokeListener> entry = iterator.next();
            JsInvokeListener ref = entry.get();
            // Besides the given listener, any entry whose referent has been collected is dropped
            // here, so each add or remove also prunes dead entries.
            if(ref == null || ref == listener){
                dispatcher.listeners.remove(entry);
            }
        }
    }

    private static void injectBridgeScript(boolean newJsEnable) {
        SgiLog.info("jsBridge enabled:" + newJsEnable);
        // The debug flag is set before the script is built because the final line reads it back
        // through isDebug to choose the script variant.
        SdkState.setDebug(newJsEnable);
        // The performance switch is read independently of the new-bridge flag and defaults to
        // false.
        SdkState.setEnabled(PrefsUtil.getBoolean("cms_enable_js_bridge_performance_switch", false));
        int bridgeVersion = JsApiCostStats.MODE_DEFAULT;
        // 注入页面的 JS Bridge 脚本
        String jsBridgeScript =
            "if(!window.ucapi || !window.ucapi.invoke){\n(function(g){function e(a){a=\"BridgeLog: \"+a;ucapi&&ucapi.debug&&(console.log(a),alert(a))}function v(a,b,c){b={errCode:b,ext:c};a.fail&&a.fail.call(this,b)}function r(){return B===k.POLLING?!0:!1}function G(){if(window.appState&&w(window.appState.onStateChange))window.appState.onStateChange(\"global_state.user_info\",function(a){x=!0;e(\"hook intercept global_state.userinfo set flag to true.\")})}function H(a,b){if(!b.uc_params)return!1;var c=(a&&a.params||\"\").match(/.{2}/g)||[];e(\"filterBizParamsBadCase keys: \"+\nc);if(0===c.length)return!1;for(var d=0;d<c.length;d++)if(-1==Object.keys(b.uc_params).indexOf(c[d]))return e(\"filterBizParamsBadCase keys[\"+d+\"] \"+c[d]+\" is not match, return false. \"),!1;return!0}function I(a,b){a.success&&a.success.call(this,b)}function y(a,b,c,d){if(d)try{d=JSON.parse(decodeURIComponent(d))}catch(h){try{d=JSON.parse(d)}catch(g){d=\"\",e(\"nativeCallback: JSON parse err:\"+g)}}a=r()?t:C;var f=a[b];void 0!==f?(ucapi&&ucapi.debug&&f.invokeTime&&f.method&&e(\"onCallback '\"+f.method+\"' invoke cost time: \"+\n(Number(new Date)-f.invokeTime)),c===z.OK?f.success&&f.success.call(this,d):v(f,c,d),delete a[b]):e(\"no callback:\"+b)}function D(){var a=(new Date).valueOf();if(0!==u&&6E4<a-u)t={},u=0,e(\"polling stop\");else{var b;a:{a=t;for(b in a)if(a.hasOwnProperty(b)){b=!1;break a}b=!0}if(!b){b=\"\";b=q?ucweb.startRequest(\"shell.jsdk.bridge\",[\"__polling_result__\",\"\",\"\",k.POLLING]):g.UCShellJava.sdkInvoke(\"__polling_result__\",\"\",\"\",k.POLLING);e(\"pollOnce:\"+b);a:if(\"empty\"!==b){try{b=JSON.parse(b)}catch(h){break a}if(\"[object Array]\"===\nA.call(b))for(var c in b)if(b.hasOwnProperty(c)){var d=b[c];if(void 0!==d.callbackId&&void 0!==d.status&&void 0!==d.result){var a=d.callbackId,f=d.status,d=decodeURIComponent(d.result);y(k.POLLING,a,f,d)}}}setTimeout(D,50)}}}var t={},C={},J=Math.floor(1E4*Math.random()),z={OK:0,ACCESS_DENY:1,INVALID_METHOD:2,INVALID_PARAM:3,UNKNOWN_ERROR:4},k={LOAD_URL:0,POLLING:1},K=\"account.getUserInfo biz.getCMSResource biz.getCDParams biz.ucparams base.getPersonalizedSwitch base.getSimpleKey base.saveSimpleKey\".split(\" \"),\nx=!0,E=!1,q=!0;window.ucweb&&window.ucweb.startRequest||(q=!1);var B=k.LOAD_URL;self!=top||\"uc_smartreader_iframe\"==window.name?B=k.POLLING:q=!1;var u=0;g.ucapi=g.ucapi||{};var A=Object.prototype.toString,w=function(a){return\"[object Function]\"===A.call(a)};(function(){window.document.addEventListener(\"UCEVT_Global_AccountStateChange\",function(a){x=!1})})();var p;p=g.UCShellJava&&(w(g.UCShellJava.sdkInvoke)||w(g.UCShellJava.sdkInvokeAsync))?!0:!1;if(p)if(!q&&r())v(args,z.UNKNOWN_ERROR,\"Not support iframe\");\nelse{g.ucapi.invoke=function(a,b){var c=Number(new Date);if(a){e(\"bridge ucapi.invoke '\"+a+\"' args: \"+b+(\"invokeTime: \"+c));var d=a+J++,f={};b&&b.success&&(f.success=b.success,delete b.success);b&&b.fail&&(f.fail=b.fail,delete b.fail);ucapi&&ucapi.debug&&(f.method=a,f.invokeTime=c);var h;a:{var m=b;if(-1<K.indexOf(a)){var l=window.appState&&window.appState.global_state||{},n=null;e(\"hookInterceptInvokeMethods \"+a+\" args: \"+m+\" globalState: \"+l);E||(G(),E=!0);if(\"account.getUserInfo\"===a)x&&l.user_info&&\n(n=l.user_info);else if(\"biz.getCDParams\"===a||\"biz.getCMSResource\"===a)h=m&&m.key||\"\",m=l.cd_info||[],cmsInfo=l.cms_info||[],-1<Object.keys(m).indexOf(h)?n=m[h]:-1<Object.keys(cmsInfo).indexOf(h)&&(n=cmsInfo[h]);else if(\"biz.ucparams\"===a){try{if(!H(m,l)){h=!1;break a}}catch(p){e(\"filterBizParamsBadCase error e: \"+p);h=!1;break a}l.uc_params&&(n=l.uc_params)}else\"base.getPersonalizedSwitch\"===a&&(h=m&&m.type||\"\",l.setting_info&&h&&(n=l.setting_info&&l.setting_info[h]));if(n){e(\"methodHookJsCallback hook success -> data: \"+\nn);I(f,n);h=!0;break a}}h=!1}h?console.log(\"hook invoke '\"+a+\"' success cost time: \"+(Number(new Date)-c)+\" , escape invokeNative.\"):((r()?t:C)[d]=f,c=b=b&&\"[object String]\"!==A.call(b)?JSON.stringify(b):\"\",e(\"invokeNative: \"+a+\":\"+d+\":\"+c),q?r()?(ucweb.startRequest(\"shell.jsdk.bridge\",[a,c,d,k.POLLING]),u=(new Date).valueOf(),D()):ucweb.startRequest(\"shell.jsdk.bridge\",[a,c,d,k.LOAD_URL]):window&&window.useNewJsBridge?g.UCShellJava.sdkInvokeAsync(a,c,d,k.LOAD_URL):g.UCShellJava.sdkInvoke(a,c,d,k.LOAD_URL))}else v(b,\nz.INVALID_PARAM,\"method is null\")};g.UCShellJava.onmessage=function(a,b,c){e(\"onMessage call nativeCallback:\"+a+\":\"+b+\":\",c);y(k.LOAD_URL,a,b,c)};g.UCShellJava.sdkCallback=function(a,b,c){e(\"nativeCallback:\"+a+\":\"+b+\":\"+c);y(k.LOAD_URL,a,b,c)};p=function(){this.listener={}};p.prototype={constructor:this,addEvent:function(a,b){\"string\"===typeof a&&\"function\"===typeof b&&(\"undefined\"===typeof this.listener[a]?this.listener[a]=[b]:\"undefined\"!==typeof this.listener[a][b]&&this.listener[a].push(b));return this},\nfireEvent:function(a,b){if(a&&this.listener[a]){var c=this.listener[a],d;for(d in c)c.hasOwnProperty(d)&&c[d].call(this,b)}return this},removeEvent:function(a){a&&this.listener[a]&&delete this.listener[a];return this}};var F=new p;g.ucapi.on=function(a,b){F.addEvent(a,b)};g.UCShellJava.sdkEventFire=function(a,b){e(\"nativeEventFire:\"+a+\":\"+b);if(b)try{b=JSON.parse(b)}catch(c){}F.fireEvent(a,b)}}else e(\"UCShellJava.sdkInvoke not exsit\")})(window);\n};";

        // In debug mode a page global assignment, window.useNewJsBridge=true, is prefixed to the
        // script so it is defined before the script runs. Otherwise the script is stored
        // unchanged.
        SdkState.setSdkVersion(SdkState.isDebug() ? (String.format("window.useNewJsBridge=%s;", true) + jsBridgeScript) : jsBridgeScript);
    }

    /**
     * Fans each SDK callback out to all live listeners. A listener's own return value is ignored,
     * and the call always reports true to the SDK.
     */
    public static class ListenerDispatcher implements JsInvokeListener {

        /**
         * Copy-on-write so the SDK can deliver events while listeners are added or removed on
         * other threads, without locking or ConcurrentModificationException.
         */
        private List<WeakReference<JsInvokeListener>> listeners = new CopyOnWriteArrayList<>();

        @Override
        public boolean onInvoke(int webviewID, String method, String callbackID, String jsonArgs, String frameURL, String[] exts , String originURL){
            // Reads the list of the shared static dispatcher, not this instance's list, so any
            // instance forwards to the same registered listeners.
            for(WeakReference<JsInvokeListener> listener : JsSdkManager.getDispatcher().listeners){
                JsInvokeListener ref = listener.get();
                // A collected listener is skipped here but stays in the list until the next
                // addListener or removeListener call prunes it.
                if(ref == null) continue;
                ref.onInvoke(webviewID,method,callbackID,jsonArgs,frameURL,exts,originURL);
            }
            return true;
        }

        @Override
        public boolean onSdkInvoke(int webviewID, String method, String callbackID, String jsonArgs, String frameURL , String version) {
            // Same delivery rule as onInvoke: cleared references are skipped, and the result is
            // always true.
            for(WeakReference<JsInvokeListener> listener : JsSdkManager.getDispatcher().listeners){
                JsInvokeListener ref = listener.get();
                if(ref == null) continue;
                ref.onSdkInvoke(webviewID,method,callbackID,jsonArgs,frameURL,version);
            }
            return true;
        }

        @Override
        public boolean onJsCommand(int webviewID, String command, String paramsJson, String[] exts) {
            // Commands follow the same fan-out, in list order, with no early exit.
            for(WeakReference<JsInvokeListener> listener : JsSdkManager.getDispatcher().listeners){
                JsInvokeListener ref = listener.get();
                if(ref == null) continue;
                ref.onJsCommand(webviewID,command,paramsJson,exts);
            }
            return true;
        }

    }



    /**
     * Queued through addInitCallback and run once, after a successful init or an explicit
     * runInitCallbacks.
     */
    public interface InitCallback2 {
        void run();
    }

}
