package com.uc.base.net.unet.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.uc.base.net.unet.NetEngine;
import com.uc.base.net.unet.ProxyResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds and starts the process's one network engine. Work queued with callAfterInit runs on the
 * engine's init thread once the engine has started; listeners hear each state change. The engine
 * hands its requests to the OkHttp client (see UnetEngine) and becomes the default NetEngine when
 * it starts.
 */
public class UnetEngineFactory {

    public enum EngineState {
        UNINITIALIZED,
        INITIALIZING,
        STARTED,
        FAILED
    }

    /** Work that needs the started engine. */
    public interface CallAfterInit {
        void run(UnetEngine engine);
    }

    public interface EngineStateListener {
        void onEngineStateChange(EngineState state);
    }

    /** Starts the built engine. */
    public interface Starter {
        void start();
    }

    private static final class Holder {
        private static final UnetEngineFactory INSTANCE = new UnetEngineFactory();
    }

    public static UnetEngineFactory getInstance() {
        return Holder.INSTANCE;
    }

    private final List<CallAfterInit> pending = new ArrayList<>();
    private final CopyOnWriteArrayList<EngineStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile EngineState state = EngineState.UNINITIALIZED;
    private volatile UnetEngine engine;
    private volatile Context context;
    private volatile ProxyResolver proxyResolver;
    private Handler initHandler;

    private UnetEngineFactory() {
    }

    public Builder createBuilder(Context context) {
        this.context = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return new Builder(this);
    }

    public Context getContext() {
        return context;
    }

    public boolean isInit() {
        return state == EngineState.STARTED;
    }

    public EngineState getState() {
        return state;
    }

    /** The started engine, or null before it started. */
    public UnetEngine getEngine() {
        return engine;
    }

    public ProxyResolver getProxyResolver() {
        return proxyResolver;
    }

    public void setProxyResolver(ProxyResolver proxyResolver) {
        this.proxyResolver = proxyResolver;
    }

    public void addListener(EngineStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EngineStateListener listener) {
        listeners.remove(listener);
    }

    /** Runs task on the init thread once the engine has started (at once if it has). */
    public void callAfterInit(CallAfterInit task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (engine == null || state != EngineState.STARTED) {
                pending.add(task);
                return;
            }
        }
        postToInitThread(() -> task.run(engine));
    }

    /** Runs task on the caller's thread if the engine has started, else once it starts. */
    public void callAfterInitImmediately(CallAfterInit task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (engine == null || state != EngineState.STARTED) {
                pending.add(task);
                return;
            }
        }
        task.run(engine);
    }

    synchronized void postToInitThread(Runnable runnable) {
        if (initHandler == null) {
            HandlerThread thread = new HandlerThread("UnetInit");
            thread.start();
            initHandler = new Handler(thread.getLooper());
        }
        initHandler.post(runnable);
    }

    private void setState(EngineState newState) {
        state = newState;
        for (EngineStateListener l : listeners) {
            l.onEngineStateChange(newState);
        }
    }

    void start(Builder builder) {
        synchronized (this) {
            if (state == EngineState.INITIALIZING || state == EngineState.STARTED) {
                return;
            }
            state = EngineState.INITIALIZING;
        }
        Runnable startTask = () -> {
            setState(EngineState.INITIALIZING);
            UnetSettingManager.getInstance().setMainProcess(builder.mainProcess);
            UnetManager.getInstance().setCryptDelegate(builder.cryptDelegate);
            UnetManager.getInstance().setLogLevel(builder.logLevel);
            UnetEngine started = new UnetEngine(builder);
            if (builder.clearCache) {
                started.clearHttpCache();
            }
            List<CallAfterInit> tasks;
            synchronized (this) {
                engine = started;
                tasks = new ArrayList<>(pending);
                pending.clear();
                state = EngineState.STARTED;
            }
            NetEngine.setDefault(started);
            for (EngineStateListener l : listeners) {
                l.onEngineStateChange(EngineState.STARTED);
            }
            for (CallAfterInit task : tasks) {
                postToInitThread(() -> task.run(started));
            }
        };
        if (builder.asyncStart) {
            postToInitThread(startTask);
        } else {
            startTask.run();
        }
    }

    /** The engine's configuration, set step by step before build(). */
    public static class Builder {
        private final UnetEngineFactory factory;
        UnetSettingValue.EnvType envType = UnetSettingValue.EnvType.RELEASE;
        boolean mainProcess = true;
        String processName;
        int logLevel;
        String vLogInfo;
        String appName;
        String platform;
        String operationSystem;
        String utdid;
        String version;
        String subVersion;
        String securityKey;
        UNetCryptJni.UNetCryptDelegate cryptDelegate;
        boolean hostCachePersist;
        boolean cookiePersist;
        boolean httpCache;
        boolean httpServerPropertiesPersist;
        boolean transportSecurityPersist;
        boolean predictorPersist;
        boolean quarkHost;
        boolean nqe;
        boolean ucdc;
        boolean stat;
        boolean upaas;
        boolean missile;
        boolean asyncStart;
        boolean clearCache;
        long bootOptimizeDuration;
        final List<String> librarySearchPaths = new ArrayList<>();

        Builder(UnetEngineFactory factory) {
            this.factory = factory;
        }

        public Context getContext() {
            return factory.context;
        }

        public Builder setEnvType(UnetSettingValue.EnvType envType) {
            this.envType = envType;
            return this;
        }

        public Builder setMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public Builder processName(String processName) {
            this.processName = processName;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder vLogInfo(String vLogInfo) {
            this.vLogInfo = vLogInfo;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder operationSystem(String operationSystem) {
            this.operationSystem = operationSystem;
            return this;
        }

        public Builder utdid(String utdid) {
            this.utdid = utdid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder subVersion(String subVersion) {
            this.subVersion = subVersion;
            return this;
        }

        public Builder securityGuard(String securityKey, UNetCryptJni.UNetCryptDelegate cryptDelegate) {
            this.securityKey = securityKey;
            this.cryptDelegate = cryptDelegate;
            return this;
        }

        public Builder enableHostCachePersist(boolean enable) {
            this.hostCachePersist = enable;
            return this;
        }

        public Builder enableCookiePersist(boolean enable) {
            this.cookiePersist = enable;
            return this;
        }

        public Builder enableHttpCache(boolean enable) {
            this.httpCache = enable;
            return this;
        }

        public Builder enableHttpServerPropertiesPersist(boolean enable) {
            this.httpServerPropertiesPersist = enable;
            return this;
        }

        public Builder enableTransportSecurityPersist(boolean enable) {
            this.transportSecurityPersist = enable;
            return this;
        }

        public Builder enablePredictorPersist(boolean enable) {
            this.predictorPersist = enable;
            return this;
        }

        public Builder setQuarkHost(boolean enable) {
            this.quarkHost = enable;
            return this;
        }

        public Builder enableNqe(boolean enable) {
            this.nqe = enable;
            return this;
        }

        public Builder enableUcdc(boolean enable) {
            this.ucdc = enable;
            return this;
        }

        public Builder enableStat(boolean enable) {
            this.stat = enable;
            return this;
        }

        public Builder enableUpaas(boolean enable) {
            this.upaas = enable;
            return this;
        }

        public Builder enableMissile(boolean enable) {
            this.missile = enable;
            return this;
        }

        public Builder enableAsyncStart(boolean enable) {
            this.asyncStart = enable;
            return this;
        }

        public Builder clearCache(boolean clear) {
            this.clearCache = clear;
            return this;
        }

        public Builder bootOptimizeDuration(long seconds) {
            this.bootOptimizeDuration = seconds;
            return this;
        }

        public Builder addLibrarySearchPath(String path) {
            if (path != null) {
                librarySearchPaths.add(path);
            }
            return this;
        }

        /** The engine runs in Java on the OkHttp client: no native library is loaded. */
        public UnetLibraryInfo getLibraryInfo() {
            return new UnetLibraryInfo("unet", version != null ? version : "java");
        }

        /** Queues work on the engine's init thread. */
        public void postToInitThread(Runnable runnable) {
            factory.postToInitThread(runnable);
        }

        /** A starter for this configuration; start() builds the engine. */
        public Starter build() {
            return () -> factory.start(this);
        }
    }
}
