/*
 * Process-wide singleton that loads the JS engine native libraries once, registers the bridge
 * modules and event plugin, and hands out one JSEngineHolder per biz id from a concurrent map.
 * init must supply the application context first, since loadEngine and every new holder use it.
 * Each createInstance overload loads the engine, gets or creates the holder for the biz id under a
 * lock on the map, and asks that holder to create the worker instance; a failed load yields null.
 * initWorkerThreads can set up two shared threads: new holders made through getWorker run on the
 * first, and getHandler returns the second. Lookups and removal scan every holder.
 */
package com.uc.application.pelvedor;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.jsi.standard.JSEngine;
import com.uc.application.pelvedor.base.AppWorkerThread;
import com.uc.application.pelvedor.base.PLWException;
import com.uc.application.pelvedor.bridge.PLWBridgeRegistry;
import com.uc.application.pelvedor.framework.event.AppWorkerEventPlugin;
import com.uc.application.pelvedor.module.AppLayerModule;
import com.uc.application.pelvedor.module.BackgroundWebModule;
import com.uc.application.pelvedor.module.CEPModule;
import com.uc.application.pelvedor.module.ConnectModule;
import com.uc.application.pelvedor.module.LocalStorageModule;
import com.uc.application.pelvedor.module.StreamModule;
import com.uc.application.pelvedor.module.WPKModule;
import com.uc.application.pelvedor.module.WebSocketModule;
import com.uc.application.pelvedor.plugin.PluginRegistry2;

import app.jsbridge4.JSErrorReporter;
import app.context2.ActivityTracker;

import com.uc.base.module.service.ServiceInvoker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PLWInstanceFactory {

    /**
     * Null until init runs; passed to JSEngine.loadSo and to each new holder.
     */
    private Context appContext;
    /**
     * Null until initWorkerThreads runs; while it is null, holders created by getWorker start
     * their own thread.
     */
    private AppWorkerThread[] workerThreads;
    /**
     * Keyed by the biz id passed to createInstance, not by instance id.
     */
    private Map<String, JSEngineHolder> workers = new ConcurrentHashMap<>();

    private static volatile PLWInstanceFactory instance;

    private PLWInstanceFactory() {}

    private boolean loadEngine(String bizN, String bundleName, String bundleRel) {
        // Once loading has succeeded this returns at once; after a failure soLoaded stays false,
        // so the next call tries again and reports again.
        if (soLoaded) return true;
        Bundle params = new Bundle();
        params.putString("jsEngineSoPath",
                ServiceInvoker.get(AppWorkerService.class).getJsEngineSoPath());
        params.putString("jsiSoPath",
                ServiceInvoker.get(AppWorkerService.class).getJsiSoPath());
        boolean loaded = false;
        String extraMsg = "";
        // Throwables from loadSo are caught and turned into a message, so the failure is reported
        // the same way as a false return.
        try {
            loaded = JSEngine.loadSo(appContext, params);
        } catch (Throwable t) {
            extraMsg = "message " + t.getMessage();
            if (t.getCause() != null) {
                extraMsg += " cause " + t.getCause().toString();
            }
        }
        if (!loaded) {
            JSErrorReporter.reportJsError(bizN, "JSI init error", "", bundleName, extraMsg, "", bundleRel, extraMsg, "");
            PelveDorLog.logError("createInstance: error bizId " + bizN + " JSI init error bundleName " + bundleName + " extraMsg " + extraMsg);
            return false;
        }

        this.soLoaded = true;
        // Each registration has its own try, so a module whose register throws PLWException does
        // not stop the ones after it.
        try {
            PLWBridgeRegistry.register("StreamModule", StreamModule.class);
        } catch (PLWException e) {}

        try {
            PLWBridgeRegistry.register("LocalStorageModule", LocalStorageModule.class);
        } catch (PLWException e) {}
        try {
            PLWBridgeRegistry.register("WPKModule", WPKModule.class);
        } catch (PLWException e) {}
        try {
            PLWBridgeRegistry.register("CEPModule", CEPModule.class);
        } catch (PLWException e) {}

        try {
            PLWBridgeRegistry.register("AppLayerModule", AppLayerModule.class);
        } catch (PLWException e) {}

        try {
            PLWBridgeRegistry.register("BackgroundWebModule", BackgroundWebModule.class);
        } catch (PLWException e) {}

        try {
            PLWBridgeRegistry.register("ConnectModule", ConnectModule.class);
        } catch (PLWException e) {}

        // WebSocketModule is registered only when the init-params switch is on, the same switch
        // that turns on engine stats in JSEngineHolder.
        if (PLWSwitches.isWebSocketEnabled()) {
            try {
                PLWBridgeRegistry.register("WebSocketModule", WebSocketModule.class);
            } catch (PLWException e) {}
        }

        PluginRegistry2.register(AppWorkerEventPlugin.class, new String[]{"All"});
        return true;
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock once the
     * instance exists.
     */
    public static PLWInstanceFactory getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PLWInstanceFactory.class) {
            if (instance == null) {
                instance = new PLWInstanceFactory();
            }
            return instance;
        }
    }

    private JSEngineHolder getWorker(String instanceId, String bizN, BaseContext context, String bundleName) {
        boolean loaded = loadEngine(bizN, bundleName, context.bundleInfo.rel);
        if (!loaded) {
            return null;
        }

        // 如果是新的，初始化engine
        JSEngineHolder engine;
        // The lock makes get-then-put a single step, so two callers with the same id get the same
        // holder instead of each creating one.
        synchronized (workers) {
            engine = workers.get(instanceId);
            if (engine == null) {
                // The shared thread is used only when exactly two worker threads exist; otherwise
                // null makes the holder start its own thread.
                engine = new JSEngineHolder(appContext, instanceId, workerThreads != null && workerThreads.length == 2 ? workerThreads[0].getHandler() : null);
                workers.put(instanceId, engine);
            }
        }
        return engine;
    }


    /**
     * Same as the next overload but with a null channel and without the success log.
     */
    public PLWInstance createInstance(String bizId, String appName, String bundleName, BaseContext context, String group) {

        JSEngineHolder worker = getWorker(bizId, appName, context, group);
        if (worker == null) {
            return null;
        }

        // create instance
        return worker.createInstance(appName, bundleName, null, context, group);
    }

    public PLWInstance createInstance(String bizId, String appName, String bundleName, PelveDorChannel channel, BaseContext context, String group) {


        JSEngineHolder worker = getWorker(bizId, appName, context, group);
        if (worker == null) {
            return null;
        }

        // create instance
        PLWInstance instance = worker.createInstance(appName, bundleName, channel, context, group);
        PelveDorLog.logError("createInstance: success " + group);
        return instance;
    }

    /**
     * A handler given here is used only when no holder exists yet for bizId; an existing holder
     * keeps the thread it was made with.
     */
    public PLWInstance createInstance(String bizId, String appName, String bundleName, PelveDorChannel channel, BaseContext context, String group, Handler handler) {

        // 如果是新的，初始化engine
        boolean loaded = loadEngine(appName, group, context.bundleInfo.rel);
        if (!loaded) {
            return null;
        }

        JSEngineHolder engine;
        synchronized (workers) {
            engine = workers.get(bizId);
            if (engine == null) {
                engine = new JSEngineHolder(appContext, bizId, handler);
                workers.put(bizId, engine);
            }
        }

        // create instance
        return engine.createInstance(appName, bundleName, channel, context, group);
    }

    /**
     * Returns the match from the first holder that has one; an empty id returns null without
     * scanning.
     */
    public PLWInstance findInstance(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            return null;
        }

        for (Map.Entry<String, JSEngineHolder> e : workers.entrySet()) {
            if (e != null && e.getValue() != null) {
                PLWInstance instance = e.getValue().getInstance(instanceId);
                if (instance != null) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * Unlike findInstance, an empty pattern gives null here, while no match gives an empty list.
     */
    public List<PLWInstance> findInstances(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return null;
        }
        List<PLWInstance> result = new ArrayList<>();
        for (Map.Entry<String, JSEngineHolder> e : workers.entrySet()) {
            if (e != null && e.getValue() != null) {
                List<PLWInstance> list = e.getValue().findInstances(pattern);
                if (!list.isEmpty()) {
                    result.addAll(list);
                }
            }
        }
        return result;
    }

    public Context getContext() {
        return this.appContext;
    }

    /**
     * Returns the second shared thread's handler, or null before initWorkerThreads has run.
     */
    public Handler getHandler() {
        if (workerThreads != null && workerThreads.length == 2) {
            return workerThreads[1].getHandler();
        }
        return null;
    }

    private boolean soLoaded = false;

    public void init(Application application) {
        this.appContext = application.getApplicationContext();
        ActivityTracker.getInstance().register(application);
    }

    /**
     * Idempotent. Index 0 is named "PLWEngine" and index 1 "PelveDor"; getWorker and getHandler
     * depend on this order and on the length of 2.
     */
    public void initWorkerThreads() {
        if (workerThreads == null) {
            workerThreads = new AppWorkerThread[2];
            for (int i = 0;i < 2; i++) {
                workerThreads[i] = new AppWorkerThread(i == 0 ? "PLWEngine" : "PelveDor");
            }
        }

    }

    /**
     * The one-scheduler switch: engine holders then share the two worker threads instead of each
     * starting its own.
     */
    public void enableOneScheduler() {
        initWorkerThreads();
    }

    /**
     * Stops at the first holder whose removeInstance returns true; an id held by no holder leaves
     * everything unchanged.
     */
    public void removeByWorkerId(String instanceId) {
        for (Map.Entry<String, JSEngineHolder> e : workers.entrySet()) {
            if (e != null && e.getValue() != null) {
                boolean removed = e.getValue().removeInstance(instanceId);
                if (removed) {
                    break;
                }
            }
        }
    }
}
