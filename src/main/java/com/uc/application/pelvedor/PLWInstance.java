/*
 * Runs one worker script in its own JSContext on the worker thread of a WorkerThreadHost. Most
 * public methods post a Runnable to that host. The static start, reloadWorker, callJsFunction and
 * callbackJs methods, and the private initEngine and executeScript, run on that thread. initEngine
 * reuses or lazily creates the context, exposes the PelveDor and performance objects, runs the
 * context's init JS, binds the channel, activates the JS SDK context and registers bridges.
 * Destruction disposes the context, unregisters bridges and plugins, and sets a flag. After that,
 * executeScript returns silently, while start, reload, reset and restart throw.
 */
package com.uc.application.pelvedor;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.bridge.BridgeModule;
import com.uc.application.pelvedor.bridge.NativeInvokeHelper;
import com.uc.application.pelvedor.bridge.PLWBridgeRegistry;
import com.uc.application.pelvedor.connector.ConnectorManager;
import com.uc.application.pelvedor.performance.PLWPerformance;
import com.uc.application.pelvedor.plugin.PluginRegistry2;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.module.service.ServiceLocator;
import app.connector.ConnectorLog;
import stat.PerfRecord;
import app.jsbridge4.JSCallbackInvoker;
import app.jsbridge4.JSErrorReporter;
import app.worker.stat.WorkerStatReporter;

import java.util.Map;

/**
 * js 实例
 */
public class PLWInstance {

    /**
     * js 运行引擎持有者
     */
    private final JSEngineHolder engine;

    /**
     * Receives messages from the channel and forwards them into the worker as
     * PLWorker.onMessage(`...`). The text is escaped first so it cannot close or interpolate the
     * template literal.
     */
    private MessageBridge messageBridge = new MessageBridge() {
        @Override
        @JavascriptInterface
        @JSIInterface
        @com.uc.webview.export.JavascriptInterface
        public void postMessage(String jsonString) {
            String script = String.format("PLWorker.onMessage(`%s`);", escapeTemplateLiteral(jsonString));
            executeJs(script, "postMessage", null);
        }
    };

    /**
     * Escapes backslash, backtick, dollar sign and carriage return for a JS template literal. For
     * example, a`b${x} becomes a\`b\${x}. Line feeds stay raw, which a template literal accepts.
     * Null input returns null.
     */
    private static String escapeTemplateLiteral(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '`':
                    sb.append("\\`");
                    break;
                case '$':
                    sb.append("\\$");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * js运行环境实例（类比浏览器）
     */
    private JSContext jsContext;

    /**
     * 被jsbrdige持有的对象
     */
    private PelveDorObject workerObject;

    /**
     * 容器
     */
    private PelveDorChannel channel;

    /**
     * 任务执行宿主
     */
    private final PelveDorHost host;

    /**
     * 应用名称
     */
    private final String appName;

    /**
     * 工作器ID
     */
    private final String workerId;

    /**
     * Worker 入口脚本
     */
    private String entryUrl;

    /**
     * 页面的 unique key
     */
    private final String pageKey;

    private JSAPIImpl jsApi;

    private JSSdkContext jsSdkContext;

    private boolean destroyed;

    // 上报统计信息
    private WorkerStatReporter workerStats;

    // 提供常用 jsAPI 调用 native 的能力
    private NativeInvokeHelper nativeHelper;

    private PLWPerformance performance;

    /**
     * workerId, appName and pageKey must be assigned before PelveDorObject is built, because its
     * constructor reads them back through the getters. The context is set on it before
     * applyInitParams, which returns without doing anything if the context is null.
     */
    public PLWInstance(PelveDorHost host,
                       JSEngineHolder engine,
                       String appName,
                       String workerId,
                       String entryUrl,
                       PelveDorChannel channel,
                       BaseContext context,
                       String pageKey) {
        this.host = host;
        this.engine = engine;
        this.appName = appName;
        this.workerId = workerId;
        this.entryUrl = entryUrl;
        this.channel = channel;
        this.pageKey = pageKey;
        this.workerObject = new PelveDorObject(channel, this);
        this.workerObject.context = context;
        this.workerObject.applyInitParams();

        jsApi = new JSAPIImpl(this);
        // The JS SDK context is built around jsApi; it is only initialized and activated later, in
        // initEngine.
        jsSdkContext = JsSdkManager.getInstance().createContext(jsApi,false);

        nativeHelper = new NativeInvokeHelper(workerId);

        workerStats = new WorkerStatReporter();
        // Reports at construction time, so the bundle path comes from the context just attached
        // above.
        workerStats.report(appName, pageKey, getBundleRelPath());

        performance = new PLWPerformance();

        // 注册 plugin
        PluginRegistry2.createPlugins(this, appName);

        // With the config flag on (the default "1"), the listener is bound here. initEngine binds
        // it again together with bindInstance.
        if (this.channel != null && "1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_enable_bind_chanel_opt", "1"))) {
            this.channel.bindListener(messageBridge);
        }
    }

    /**
     * 启动 worker
     */
    public void startWorker() {
        Runnable runnable = () -> start(this);
        ((WorkerThreadHost) host).post(runnable);
    }

    public void reloadWith(String newUrl) {
        Runnable runnable = () -> reloadWorker(this, newUrl);
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * 初始化 JsRuntime 运行引擎
     */
    private void initEngine() {
        // An existing context is reset, not replaced, so ensureContext finds it non-null and keeps
        // it. Only the first start or a destroyed instance creates a new one.
        if (this.jsContext != null) {
            jsContext.reset();
        }
        ensureContext();
        // 注册 PelveDor 对象，内含 channel 能力
        this.jsContext.getJavaSupport().addObject("PelveDor", workerObject);
        this.jsContext.getJavaSupport().addObject("performance", performance);

        // With the flag at "1", the init JS runs now, on the worker thread, before the channel and
        // bridges are set up. With any other value, it is queued and runs after the rest of this
        // method. A null context gives "", which executeScript skips.
        if("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_enable_start_opt", "1"))) {
            executeScript(workerObject.context == null ? "" : workerObject.context.getInitJS(), "InitJS", null);
        } else {
            executeJs(workerObject.context == null ? "" : workerObject.context.getInitJS(), "InitJS", null);
        }

        // 消息通道监听
        if (channel != null) {
            channel.bindListener(messageBridge);
            channel.bindInstance(this);
        }
        jsSdkContext.initialize();
        jsSdkContext.activate();

        // 注册 java bridge
        EngineScope scope = new EngineScope(engine.getEngine());
        try {
            ensureContext();
            PLWBridgeRegistry.registerBridges(this.workerId);
            if (jsContext.hasException()) {
                JSException exception = jsContext.getException();
                if (exception != null) {
                    Log.e("PLWEngine", exception.toString(jsContext));
                    exception.delete();
                }
            }
        } finally {
            scope.exit();
        }
    }

    /**
     * 启动
     *
     * @param instance 应用实例
     */
    public static void start(PLWInstance instance) {
        // Throws if the instance was destroyed. As a posted task, this makes the stale start fail
        // on the worker thread.
        instance.checkNotDestroyed();
        BaseContext context = instance.workerObject.context;
        // Copies the bundle load times from the context, so the performance timing covers load
        // plus engine init. Both stay at their defaults when the context is null.
        if (context != null) {
            PLWPerformance.Timing timing = instance.performance.timing;
            timing.bundleLoadStart = context.bundleLoadStart;
            timing.bundleLoadEnd = context.bundleLoadEnd;
        }
        instance.performance.timing.workerInitStart = System.currentTimeMillis();
        instance.initEngine();
        instance.performance.timing.workerInitEnd = System.currentTimeMillis();

        PLWPerformance.Timing timing = instance.performance.timing;
        // Uses the timing fields whether they were copied from the context or not.
        instance.workerStats.recordStart(timing.bundleLoadStart, timing.bundleLoadEnd);

        // The "start" name matters: executeScript reports the worker start timings only for a
        // script with that name.
        if("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_enable_start_opt", "1"))) {
            instance.executeScript(instance.entryUrl, "start", null);
        } else {
            instance.executeJs(instance.entryUrl, "start", null);
        }
    }

    /**
     * 执行JS函调
     *
     * @param instance 实例对象
     * @param function js函数
     * @param args     变长入参
     */
    public static void callJsFunction(PLWInstance instance, JSFunction function, Object[] args) {
        // Skips the call without error if the engine was never started, was destroyed or was
        // disposed.
        if (instance.jsContext == null || instance.jsContext.isDisposed()) {
            return;
        }
        JSCallbackInvoker.callFunction(function, instance.jsContext, instance.appName, instance.pageKey, instance.getBundleRelPath(), args);
    }

    /**
     * 调用 js function
     *
     * @param function 要执行的 JSFunction
     * @param args     args
     */
    public void invokeFunction(JSFunction function, Object... args) {
        Runnable runnable = () -> callJsFunction(this, function, args);
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * 重启
     *
     * @param instance 应用实例
     */
    public static void reloadWorker(PLWInstance instance, String newUrl) {
        instance.checkNotDestroyed();
        instance.initEngine();
        if (!TextUtils.isEmpty(newUrl)) {
            instance.entryUrl = newUrl;
        }
        instance.executeScript(instance.entryUrl, "reload", null);
    }

    /**
     * 执行JS回调
     *
     * @param instance 对象
     * @param value    入参
     * @param function js函数
     */
    public static void callbackJs(PLWInstance instance, Object value, JSFunction function) {
        // Same guard as callJsFunction: no context, or a disposed one, means the callback is
        // dropped.
        if (instance.jsContext == null || instance.jsContext.isDisposed()) {
            return;
        }
        JSCallbackInvoker.callWithArg(value, function, instance.jsContext, instance.appName, instance.pageKey, instance.getBundleRelPath());
    }

    /**
     * 执行JS回调
     *
     * @param function js函数
     * @param object   入参
     */
    public void invokeCallback(Object object, JSFunction function) {
        Runnable runnable = () -> callbackJs(this, object, function);
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * 注册 Java类
     *
     * @param classMap <JS类名，Java类名>
     */
    public <T extends BridgeModule> void registerClasses(Map<String, Class> classMap) {
        // Each JS class name in the map is registered against this worker's id. A null or empty
        // map still ends with the pending-exception check.
        Runnable runnable = () -> {
            EngineScope scope = new EngineScope(this.engine.getEngine());
            try {
                ensureContext();

                // 实例化 Bridge 对象，并放入到 JSContext
                if (classMap != null && !classMap.isEmpty()) {
                    for (String jsClassName : classMap.keySet()) {
                        Class clazz = classMap.get(jsClassName);
                        PLWBridgeRegistry.registerClass(this.workerId, jsClassName, clazz);
                    }
                }
                if (this.jsContext.hasException()) {
                    JSException exception = this.jsContext.getException();
                    if (exception != null) {
                        Log.e("PLWEngine", exception.toString(this.jsContext));
                        exception.delete();
                    }
                }
            } finally {
                scope.exit();
            }
        };
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * 重置
     */
    public void resetEngine() {
        // Only resets the JS state of the existing context; bridges and objects are not registered
        // again. Use restartEngine to run the full initEngine sequence.
        Runnable runnable = () -> {
            checkNotDestroyed();
            jsContext.reset();
        };
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * 重新创建Context
     */
    public void restartEngine() {
        Runnable runnable = () -> {
            checkNotDestroyed();
            initEngine();
        };
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * 发布任务
     *
     * @param runnable 任务
     */
    public void post(Runnable runnable) {
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * 检验是否已经销毁，避免执行过期操作
     */
    private void checkNotDestroyed() {
        // Throws instead of returning, so a posted task for a destroyed worker ends with an
        // exception on the worker thread.
        if (this.destroyed) {
            throw new RuntimeException("PelveDor is destroyed " + this.workerId);
        }
    }

    /**
     * 销毁实例
     */
    private void destroyInstance() {
        // A second destroy call, for example destroy followed by destroyDelayed, only logs and
        // returns.
        if (this.destroyed) {
            ConnectorLog.log("PLWEngine", "destroyInstance " + this.workerId);
            return;
        }
        checkNotDestroyed();
        // The context is disposed before the bridges, plugins, factory entry and connectors keyed
        // by workerId are released.
        if (this.jsContext != null) {
            this.jsContext.dispose();
        }

        PLWBridgeRegistry.unregisterBridges(this.workerId);
        PluginRegistry2.destroyGroup(this.workerId);

        PLWInstanceFactory.getInstance().removeByWorkerId(this.workerId);
        ConnectorManager.getInstance().closeByPage(this.workerId);

        // Detaching jsApi makes JS SDK callbacks that arrive late log and drop their scripts
        // instead of reaching this instance.
        jsApi.detach();

        this.jsContext = null;
        this.channel = null;
        // With workerObject null, getContext returns null and getBundleRelPath returns "".
        this.workerObject = null;

        // The flag is set last. executeScript checks it and returns early, so scripts already
        // queued for this instance do nothing.
        this.destroyed = true;
        PelveDorLog.addUserAction("destroyInstance " + this.workerId);
    }

    public void destroy() {
        Runnable runnable = () -> destroyInstance();
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * 延迟销毁Worker
     *
     * @param delayMillis 延迟毫秒数
     */
    public void destroyDelayed(long delayMillis) {
        // Schedules directly on the worker thread's handler with a delay. It is still guarded by
        // the destroyed flag if destroy already ran.
        Runnable runnable = () -> destroyInstance();
        ((WorkerThreadHost) this.host).thread.handler.postDelayed(runnable, delayMillis);
    }

    public void addJavaObject(Object javaObject, String jsClassName) {
        // Posted, so the object only becomes visible to JS after the tasks already queued before
        // it have run.
        Runnable runnable = () -> {
            ensureContext();
            this.jsContext.getJavaSupport().addObject(jsClassName, javaObject);
        };
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * Creates the context lazily on first use. When the config flag is "1", it also attaches
     * JSExceptionEvents using the bundle path known at creation time.
     */
    private void ensureContext() {
        if (this.jsContext == null) {
            long startCreateContext = System.currentTimeMillis();
            jsContext = this.engine.getEngine().createContext(this.workerId);
            long endCreateContext = System.currentTimeMillis();
            if("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_enable_jsext_report", "1"))) {
                jsContext.setEventListener(new JSExceptionEvents(this.appName, this.pageKey, getBundleRelPath()));
            }
        }
    }

    /**
     * 执行Js脚本
     *
     * @param script   脚本
     * @param name     脚本描述
     * @param statisBy 脚本执行统计
     */
    private void executeScript(String script, String name, PerfRecord statisBy) {
        // An empty script or a destroyed instance is skipped silently, without logging.
        if (TextUtils.isEmpty(script) || this.destroyed) {
            return;
        }

        // Uses postTime, which executeJs stamped. If the task was posted at 1000 ms, starts at
        // 1030 and ends at 1100, then queueDelay is 30 and totalDelay is 100.
        if (statisBy != null) {
            long current = System.currentTimeMillis();
            statisBy.queueDelay = current - statisBy.postTime;
        }

        EngineScope scope = new EngineScope(this.engine.getEngine());
        try {
            ensureContext();
            long startInvokeJS = System.currentTimeMillis();
            JSValue r = this.jsContext.executeJS(script, name);
            long endInvokeJS = System.currentTimeMillis();
            // A JS error raised by the script does not throw. It is left on the context and
            // reported through JSErrorReporter together with the script name and text.
            if (this.jsContext.hasException()) {
                final String msgTag = "name is " + name + " " + script;
                JSErrorReporter.reportScriptError(jsContext, appName, pageKey, msgTag, getBundleRelPath());
            }
            // The returned JSValue is deleted at once, so a script's result is never handed back
            // to the caller.
            if (r != null) {
                r.delete();
            }
            if (statisBy != null) {
                long scriptEnd = System.currentTimeMillis();
                statisBy.totalDelay = scriptEnd - statisBy.postTime;
            }

            // 上报 worker 启动耗时数据
            if (TextUtils.equals("start", name)) {
                workerStats.reportTimings();
            }
        } catch (Exception e) {
            Log.e("PLWEngine", "executeScript failed, name is " + name, e);
        } finally {
            scope.exit();
        }
    }

    /**
     * 执行的Js脚本
     *
     * @param script   脚本
     * @param name     脚本描述
     * @param statisBy 脚本执行统计
     */
    public void executeJs(String script, String name, PerfRecord statisBy) {
        if (statisBy != null) {
            statisBy.postTime = System.currentTimeMillis();
        }

        Runnable runnable = () -> executeScript(script, name, statisBy);
        ((WorkerThreadHost) host).post(runnable);
    }

    /**
     * @return 运行时上下文
     */
    public BaseContext getContext() {
        return workerObject == null ? null : workerObject.context;
    }

    /**
     * 容器pageKey
     */
    public String getPageKey() {
        return pageKey;
    }

    public String getBundleRelPath() {
        return getContext() != null ? getContext().bundleInfo.rel : "";
    }

    /**
     * @return 应用名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @return 工作器ID
     */
    public String getWorkerId() {
        return workerId;
    }

    /**
     * @return Js运行的环境实例
     */
    public JSContext getJSContext() {
        // Creates the context if needed, on the calling thread, so a caller off the worker thread
        // can trigger its creation.
        ensureContext();
        return jsContext;
    }

    /**
     * 提供常用 jsApi的能力
     */
    public NativeInvokeHelper getNativeInvokeHelper() {
        return this.nativeHelper;
    }

}
