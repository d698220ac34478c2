/*
 * Owns one JS engine per app id together with the thread that runs it, and keeps the worker
 * instances created on that engine in a map keyed by instance id. The constructor picks or starts
 * a looper thread, wraps it in a WorkerThreadHost, and queues engine creation on it, so the engine
 * field stays null until that task runs. createInstance builds an id, registers and starts the
 * instance, then records a page-view stat. removeInstance drops the instance and removes its JS
 * context from the engine. Lookups by exact id or by substring serve the factory's searches.
 */
package com.uc.application.pelvedor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.JSEngineBase;

import app.jsbridge4.JSErrorReporter;
import app.thread4.NamedHandler;

import com.uc.base.module.service.ServiceInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理jsi engine和生命周期。
 */
class JSEngineHolder {

    /**
     * Written by the constructor's queued task on the dispatcher thread; getEngine may return null
     * if it is called before that task has run.
     */
    private JSEngine jsEngine;

    private final String appId;
    private Map<String, PLWInstance> instances = new ConcurrentHashMap<>();
    Handler handler;
    private PelveDorHost dispatcher;

    private HandlerThread thread;

    /**
     * Static, so ids drawn from this counter are unique across all holders in the process,
     * starting at 1.
     */
    private final static AtomicInteger instanceIdCounter = new AtomicInteger(1);
    /**
     * Fallback sequence used when the id option is off; it is pre-incremented, so its first id is
     * 1001.
     */
    private static volatile int fallbackCounter = 1000;

    public JSEngineHolder(Context context, String appId, Handler handler) {
        this.appId = appId;
        this.handler = handler;

        // 如果未传handler, 自己创建一个
        if (this.handler == null) {
            this.thread = new HandlerThread("PelveDor:"+appId);
            this.thread.start();
            this.handler = new NamedHandler("PelveDor:"+appId, thread.getLooper());
        }

        // dispatcher默认以handler实现
        this.dispatcher = new WorkerThreadHost(this);

        // 把jsi engine放到自己的线程中创建
        dispatcher.dispatch(() -> {
            // An engine already registered under this app id is reused as is; only a newly created
            // one gets the timeout option, stats and the event listener below.
            this.jsEngine = JSEngineBase.getInstance(appId);
            if (null == jsEngine) {
                Bundle jsEngineParams = new Bundle();
                jsEngineParams.putString("name", appId);
                jsEngineParams.putString("version", "1.0");
                // The timeout key is set only for a positive config value; the default config
                // string "0" parses to 0 and leaves it out.
                if (PLWSwitches.getJsextTimeout() > 0) {
                    jsEngineParams.putInt("timeout", PLWSwitches.getJsextTimeout());
                }
                this.jsEngine = JSEngine.createInstance(context, jsEngineParams);
                if (PLWSwitches.isWebSocketEnabled()) {
                    jsEngine.setEnableStats(true);
                }
                jsEngine.setEventListener(new EngineEventListener(this));
            }
        });
    }

    public PLWInstance createInstance(String bizN, String bundleName, PelveDorChannel channel, BaseContext context, String group) {

        String instanceId;
        if ("1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("appworker_enable_opt_appworker_name", "1"))) {
            // Example: bizN "news", group "main", option on and counter at 5 gives "news-main-5"
            // and leaves the counter at 6; findInstances matches substrings against this
            // dash-joined form.
            String name = bizN + "-" + group + "-" + (PLWSwitches.isInstanceIdOptEnabled() ? instanceIdCounter.getAndIncrement() : ++fallbackCounter);
            instanceId = name;
        } else {
            instanceId = String.valueOf(PLWSwitches.isInstanceIdOptEnabled() ? instanceIdCounter.getAndIncrement() : ++fallbackCounter);
        }

        if ("1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("enable_appworker_stat_instance_id", "1"))) {
            final String threadInfo = "createWorkerInstance " + instanceId + " thread " + Thread.currentThread().getName();
            PelveDorLog.logToServiceTagged("PLWEngine", threadInfo);
            PelveDorLog.addUserAction(threadInfo);
        }

        PLWInstance instance = new PLWInstance(dispatcher, this, bizN, instanceId, bundleName, channel, context, group);
        // Registered before startWorker, so getInstance can find the instance as soon as its
        // worker starts.
        this.instances.put(instanceId, instance);
        instance.startWorker();

        String bundleRel = context.bundleInfo.rel;
        // Stat failures are swallowed; the instance is returned either way.
        try {
            HashMap<String, String> stats = new HashMap<>();
            JSErrorReporter.fillCommonParams(bizN, stats, group, bundleRel);
            ServiceInvoker.get(AppWorkerService.class).recordStat("pvuv", stats);
        } catch (Exception e) {}

        return instance;
    }

    public PLWInstance getInstance(String workerId) {
        return instances.get(workerId);
    }

    public List<PLWInstance> findInstances(String pattern) {
        List<PLWInstance> result = new ArrayList<>();
        for (Map.Entry<String, PLWInstance> e : instances.entrySet()) {
            // Plain substring test on the key, so a pattern such as a biz name or group matches
            // every id that contains it.
            if (e != null && e.getValue() != null && e.getKey() != null && e.getKey().contains(pattern)) {
                result.add(e.getValue());
            }
        }
        return result;
    }

    public JSEngine getEngine() {
        return this.jsEngine;
    }

    public boolean removeInstance(String workerId) {
        if (!instances.containsKey(workerId)) {
            return false;
        }
        PLWInstance worker = instances.remove(workerId);

        // The JS context is removed only when both the engine and the instance's context exist;
        // otherwise only the map entry goes, and true is still returned.
        if (null != jsEngine && worker.getJSContext() != null) {
            jsEngine.getContextCount();
            jsEngine.removeContext(worker.getJSContext());
            jsEngine.getContextCount();
        }

        return true;
    }
}
