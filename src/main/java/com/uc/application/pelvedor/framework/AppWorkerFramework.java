/*
 * Process-wide singleton that starts the AppWorker framework bundle once, then creates, reloads,
 * restarts and destroys business worker instances when the JS bridge asks. init loads the
 * "appworkerframework" bundle through PLWResManager, and its success callback builds the one
 * framework instance. handleCreate loads a business bundle, and CreateInstanceCallback builds the
 * instance and replies to JS. Business instances are kept in a map keyed by worker id, which
 * destroyInstance reads. Events for the worker side go through postEvent, which reaches JS only
 * once the framework instance exists.
 */
package com.uc.application.pelvedor.framework;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.PelveDorChannel;
import com.uc.application.pelvedor.cep.CepManager;
import com.uc.application.pelvedor.connector.ConnectorManager;
import com.uc.application.pelvedor.framework.event.AppWorkerEventBus;
import com.uc.application.pelvedor.loader.PLWResManager;
import com.uc.util.base.thread.ThreadManager;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;
import com.uc.application.pelvedor.applayer.layermanager.LayerManager;
import app.callback6.IntCallback;
import app.tracking.AppWorkerUTListener;
import app.jsbridge4.JsBridge;
import app.preload.bundle.PreloadBundleList;
import injectconfig.InjectConfigInit;
import app.preload.bundle.InjectConfigManager;
import app.web.JsStringUtils;

import java.util.HashMap;

/**
 * 框架层有两类bundle：
 * 1. appworkerframework ：AppWorker框架本身
 * 2. 具体业务的bundle
 *
 * appworkerframework只有一个实例
 * 业务类bundle可以有多个实例
 */
public class AppWorkerFramework {
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built object.
     */
    private static volatile AppWorkerFramework instance;
    /**
     * Keyed by PLWInstance.getWorkerId, not by the bizId sent from JS. createInstance fills it and
     * destroyInstance empties it.
     */
    private HashMap<String, PLWInstance> instances = new HashMap<>();
    /**
     * Stays null until the framework bundle loads and creation succeeds; until then postEvent only
     * logs.
     */
    private PLWInstance frameworkInstance;
    private BundleResultListener listener = new ResultStatsReporter();
    /**
     * Set on the first init call, so later calls return at once.
     */
    private boolean started;
    /**
     * Each config change type is forwarded as EVT_Global_Register_Config_Change, so type 3 becomes
     * data {"type":3}.
     */
    private final IntCallback configChangeListener = new IntCallback() {
        @Override
        public void accept(int type) {
            // 把设置变化的通知推送给worker
            JSONObject object = new JSONObject();
            object.put("type", type);
            postEvent("EVT_Global_Register_Config_Change", object);
        }
    };

    private AppWorkerFramework() {

    }

    /**
     * Double-checked locking: the fast path skips the lock, and the second null check inside it
     * stops two threads that both saw null from building two objects.
     */
    public static AppWorkerFramework getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppWorkerFramework.class) {
            if (instance == null) {
                instance = new AppWorkerFramework();
            }

            return instance;
        }
    }

    /**
     * 初始化AppWorker框架，只执行一次
     */
    public void init() {
        if (started) {
            return;
        }

        // 标记已经启动
        started = true;
        // 注册UT的监听器
        UTTrackerListenerMgr.getInstance().registerListener(AppWorkerUTListener.getInstance());

        // The create attempt is recorded before loading starts; ResultStatsReporter reports it as
        // appworker_create.
        if (listener != null) {
            listener.onCreateError("appworkerframework", "appworkerframework");
        }

        // Taken before the load so the start time can be stored on the context when the bundle
        // arrives.
        final long startTime = System.currentTimeMillis();
        PLWResManager.getInstance().load("appworkerframework", new PLWResManager.LoadListener() {
            @Override
            public void onSuccess(String bundleName, String res) {
                AppWorkerFramework.this.createFrameworkInstance(bundleName, res, startTime);
                if (listener != null) {
                    listener.onBundleSuccess("appworkerframework", bundleName);
                }
            }

            @Override
            public void onFail(String bundleName) {
                // Framework load failures carry code -1 and an empty message.
                if (listener != null) {
                    listener.onBundleError("appworkerframework", bundleName, -1, "");
                }
            }
        });

        // These are outside the load callbacks, so they run on the first init whether or not the
        // framework bundle loads.
        InjectConfigInit.init();

        PreloadBundleList.syncPreloadList();
    }

    /**
     * 初始化框架实例
     */
    private void createFrameworkInstance(String bundleName, String jsCode, long bundleLoadStart) {
        String scriptUrl = PLWResManager.getWorkerData("appworkerframework");
        String type = "AppWorkerFramework";
        // Only the framework instance gets this channel, which registers AppWorkerFrameworkModule
        // on it.
        PelveDorChannel listener = new ModuleRegisterListener();
        BaseContext context = new WebContext(type);
        context.bundleInfo.rel = jsCode;
        context.bundleLoadStart = bundleLoadStart;
        // Load end is stamped at creation, so end minus start spans the resource load.
        context.bundleLoadEnd = System.currentTimeMillis();
        frameworkInstance = PLWInstanceFactory.getInstance().createInstance(
                "worker_framework_engine", "appworkerframework", scriptUrl, listener, context, bundleName);
        // The event bus flush and the config listener both wait for a successful creation, so
        // config changes are forwarded only to a live framework instance.
        if (frameworkInstance != null) {
            AppWorkerEventBus.getInstance().flush();
            // 注册配置变化的监听器
            InjectConfigManager.getInstance().addChangeListener(configChangeListener);
        }
    }

    /**
     * Wraps data as {"event":name,"data":data}; destroying "w1" yields
     * {"event":"EVT_AppWorker_Destroyed","data":{"instanceId":"w1"}}, which is escaped and passed
     * to executeJs with "sendEvent".
     */
    private void postEvent(String name, JSONObject data) {
        JSONObject json = new JSONObject();
        json.put("event", name);
        json.put("data", data);
        String message = json.toString();
        if (frameworkInstance != null) {
            frameworkInstance.executeJs(JsStringUtils.escape(message), "sendEvent", null);
        }
        Log.e("AppWorkerFramework", "postMessageToWorker:" + message);
    }

    public void handleCreate(final JSONObject params, final JsBridge jsCallback) {
        final String bundleName = params.getString("bundleName");
        final String instanceId = params.getString("bizId");
        // The create stat is recorded before validation, so invalid requests are counted too.
        if (listener != null) {
            listener.onCreateError(instanceId, bundleName);
        }

        // An empty or missing id or bundle name fails with code 100001 and loads nothing.
        if (TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(bundleName)) {
            // 如果id或者bundleName为空，直接报错返回
            replyError(instanceId, bundleName, jsCallback, "invalid params", 100001);
            return;
        }

        final long startTime = System.currentTimeMillis();
        PLWResManager.getInstance().load(bundleName, new CreateInstanceCallback(this, instanceId, startTime, jsCallback));
    }

    /**
     * 通过一个已存在的PLWInstance，重新加载对应的Bundle资源，执行覆盖的操作
     * @param instanceId 实例的id
     * @param bundleName 要加载的bundle
     */
    public void reloadInstance(final String instanceId, final String bundleName) {
        // On a ThreadManager thread, the layer cache, CEP engine and page connectors are released
        // before the existing instance is looked up and reloaded from the freshly loaded bundle.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                AppWorkerFramework.releaseCache(AppWorkerFramework.this, instanceId);
                AppWorkerFramework.releaseEngine(AppWorkerFramework.this);
                ConnectorManager.getInstance().closeByPage(instanceId);
                // If no instance is found, the reload ends quietly after the releases above have
                // already run.
                final PLWInstance instance = PLWInstanceFactory.getInstance().findInstance(instanceId);
                if (instance != null) {
                    PLWResManager.getInstance().load(bundleName, new InstanceResourceCallback(AppWorkerFramework.this, instance));
                }
            }
        });
    }

    /**
     * 重启已存在的PLWInstance
     * @param instanceId 实例的id
     * @param bundleName 要加载的bundle
     */
    public void restartInstance(final String instanceId, final String bundleName) {
        // Same steps as reloadInstance, except that page connectors stay open.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                AppWorkerFramework.releaseCache(AppWorkerFramework.this, instanceId);
                AppWorkerFramework.releaseEngine(AppWorkerFramework.this);
                final PLWInstance instance = PLWInstanceFactory.getInstance().findInstance(instanceId);
                if (instance != null) {
                    PLWResManager.getInstance().load(bundleName, new InstanceResourceCallback(AppWorkerFramework.this, instance));
                }
            }
        });
    }

    /**
     * 创建一个PLWInstance成功后，调用对应的回调函数给出反馈
     * @param bundleName 创建成功的bundlename
     * @param jsCallback 创建接口传进来的js回调函数
     * @param instanceId 新创建出来的实例的id
     */
    static void replySuccess(AppWorkerFramework instance, final String bizId, final String bundleName, JsBridge jsCallback, String instanceId) {
        // Reply shape: {"status":1,"data":{"instanceId":workerId}}; bizId is used only for the
        // listener. Exceptions from the callback or listener are caught and dropped.
        JSONObject json = new JSONObject();
        try {
            json.put("status", 1);
            JSONObject data = new JSONObject();
            data.put("instanceId", instanceId);
            json.put("data", data);

            if (jsCallback != null) {
                jsCallback.invoke(json);
            }
            if (instance.listener != null) {
                instance.listener.onBundleSuccess(bizId, bundleName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 创建一个PLWInstance失败后，调用对应的回调函数给出反馈
     * @param bundleName 创建失败的bundlename
     * @param jsCallback 创建接口传进来的js回调函数
     * @param msg 错误信息
     * @param code 错误码
     */
    final void replyError(final String bizId, final String bundleName, JsBridge jsCallback, String msg, int code) {
        // Reply shape: {"status":0,"error":{"msg","code","domain":"unknown"}}; codes here are
        // 100000 for creation failure, 100001 for invalid params and 100002 for a bundle that did
        // not load.
        JSONObject json = new JSONObject();
        try {
            json.put("status", 0);
            JSONObject data = new JSONObject();
            data.put("msg", msg);
            data.put("code", code);
            data.put("domain", "unknown");
            json.put("error", data);

            if (jsCallback != null) {
                jsCallback.invoke(json);
            }
            if (listener != null) {
                listener.onBundleError(bizId, bundleName, code, msg);
            }

            data.toString();
        } catch (Exception e) {

        }
    }

    /**
     * 销毁一个PLWInstance
     * @param instanceId 实例的id
     */
    public void destroyInstance(String instanceId) {
        // Because the entry is removed first, a repeated destroy with the same id finds nothing
        // and posts no event.
        PLWInstance instance = instances.remove(instanceId);
        if (instance != null) {
            instance.destroy();
            JSONObject object = new JSONObject();
            object.put("instanceId", instanceId);
            postEvent("EVT_AppWorker_Destroyed", object);
        }
    }

    /**
     * Releases the layer cache and CEP engine, then restarts the existing instance's engine
     * without loading any bundle.
     */
    public void startInstance(final String instanceId) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                AppWorkerFramework.releaseCache(AppWorkerFramework.this, instanceId);
                AppWorkerFramework.releaseEngine(AppWorkerFramework.this);
                final PLWInstance instance = PLWInstanceFactory.getInstance().findInstance(instanceId);
                if (instance != null) {
                    instance.restartEngine();
                }
            }
        });
    }

    /**
     * The bizId becomes the instance name and no channel is given. On success the instance is
     * stored under its worker id, the same id replySuccess returns to JS and destroyInstance
     * expects.
     */
    static PLWInstance createInstance(AppWorkerFramework instance, String bizId, String bundleName, String jsCode, long bundleLoadStart) {
        String scriptUrl = PLWResManager.getWorkerData(bundleName);
        String type = "AppWorker";
        PelveDorChannel listener = null;
        BaseContext context = new WebContext(type);
        context.bundleInfo.rel = jsCode;
        context.bundleLoadStart = bundleLoadStart;
        context.bundleLoadEnd = System.currentTimeMillis();
        PLWInstance result = PLWInstanceFactory.getInstance().createInstance(
                "worker_app_engine", bizId, scriptUrl, listener, context, bundleName);
        if (result != null) {
            instance.instances.put(result.getWorkerId(), result);
        }
        return result;
    }

    /**
     * 把查询结果回传给JS回调
     */
    public void evaluateJs(final JsBridge plwFunction) {
        // The queried config string goes to the JS function unchanged; any exception from invoke
        // is dropped.
        InjectConfigManager.getInstance().queryConfig(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    plwFunction.invoke(value);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Tells LayerManager that the worker is gone, skipped when no LayerManager exists.
     */
    static void releaseCache(AppWorkerFramework instance, final String instanceId) {
        if (LayerManager.getInstance() != null) {
            LayerManager.getInstance().onWorkerDestroy(instanceId);
        }
    }

    /**
     * Shuts down the CEP engine when a CepManager exists; reload, restart and start all call it.
     */
    static void releaseEngine(AppWorkerFramework instance) {
        if (CepManager.getInstance() != null) {
            CepManager.getInstance().shutdown();
        }
    }
}
