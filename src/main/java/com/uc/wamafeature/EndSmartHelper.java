package com.uc.wamafeature;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.context2.AppContextHolder;
import app.bridge.AppIdentityProvider;
import app.bridge.BitmapCacheBridge;
import app.bridge.MrtJsBridge;
import app.bridge.MrtLogHandler;
import app.bridge.MrtNativeApi;
import app.bridge.WalleDownloadService;
import app.bridge.WallePluginLoader;
import app.prefs2.PrefsUtil;
import app.miribex.ExpressionRegistry;
import app.miribex.UBoxContext;
import app.util5.StringUtils2;

import wamastat.WamaStatLogger;
import daienv.DaiEnvironment;
import mtopconfig.MtopInstanceHolder;
import app.downloader.DownloaderContext;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.taobao.android.mnncv.MNNCV;
import com.taobao.android.mnncv.MNNCVExecutor;
import com.taobao.android.wama.ubox.DefaultExpression;
import com.taobao.dai.adapter.MRTTaobaoAdapter;
import com.taobao.mrt.service.LogService$LogReceiver;
import com.taobao.mrt.task.MRTRuntimeException;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAIConfiguration;
import com.tmall.android.dai.DAIError;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.ubox.delegate.UBoxDelegate;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.setting.developer.customize.VelreRiaEnvSwitcher;
import com.alrivik.feature.wama.WamaModuleStatHelper;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.feature.wama.callback.InitCallback2;
import com.alrivik.feature.wama.callback.ManifestCallback;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;
import com.alrivik.feature.wama.callback.PreDownloadCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EndSmartHelper {
    private static final String LOG_TAG_WAMA = "EndSmartHelper";
    private static WalleDownloadService quarkDownloader;
    public static final int MODE_DEFAULT = 0;

    public static boolean isMultiThreadEnabled() {
        return multiThreadEnabled;
    }

    public static void preloadModule(final String moduleName, Priority priority) {
        if(quarkDownloader != null){
            quarkDownloader.setPriority(moduleName, priority);
        }

        WamaStatLogger.onPreloadStart(moduleName);
        final long beginTime = System.currentTimeMillis();
        MNNCVExecutor executor = new MNNCVExecutor(moduleName);
        if(multiThreadEnabled){
            String taskName = mapModuleToTask(moduleName, false);
            executor.setTaskName(taskName);
        }
        executor.prepare(new ExecutorStatCallback(moduleName, beginTime));
    }
    /**
     * A null or empty list returns without calling the callback, so callers get no result at all
     * in that case.
     */
    public static void preloadModules(List<String> modules, Priority priority, @Nullable final PreDownloadCallback callback) {
        if(modules == null || modules.isEmpty()){
            return;
        }
        List futures = new ArrayList<>();
        for(final String moduleName : modules){
            if(quarkDownloader != null){
                quarkDownloader.setPriority(moduleName, priority);
            }

            // Each future resolves to true when the module download finished without error
            futures.add(CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Boolean>() {
                @Nullable
                @Override
                public Object attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<Boolean> completer) throws Exception {
                    WamaStatLogger.onPreloadStart(moduleName);
                    final long beginTime = System.currentTimeMillis();
                    MNNCVExecutor executor = new MNNCVExecutor(moduleName);
                    // Binding to a named task only happens when multi-thread mode was turned on
                    // during init; otherwise the executor runs without a task name.
                    if(isThreadPoolEnabled()){
                        String taskName = mapModuleToTask(moduleName, false);
                        executor.setTaskName(taskName);
                    }
                    executor.prepare(new com.taobao.android.mnncv.MNNCVPrepareCallback() {
                        @Override
                        public void onPrepared(String result, MRTRuntimeException e) {
                            WamaStatLogger.onPreloadEnd(moduleName, System.currentTimeMillis() - beginTime, result, e != null ? e.toString() : null);
                            // A blank result counts as failure even without an exception, so the
                            // batch result needs both a non-blank result and a null error.
                            if(StringUtils2.isBlank(result) || e != null){
                                completer.set(false);
                            }else{
                                completer.set(true);
                            }
                        }
                    });
                    // The return value only labels the future; completion comes solely from
                    // completer.set inside the executor callback.
                    return null;
                }
            }));
        }

        // Completes only once every per-module future has completed; each module reports true or
        // false through its completer, so one failed download still lets the batch finish and is
        // reported as a single "download error".
        Futures.addCallback(Futures.allAsList(futures), new FutureCallback<List<Boolean>>() {
            @Override
            public void onSuccess(List<Boolean> result) {
                boolean isOk = true;
                for(Boolean item : result){
                    if(!item){
                        isOk = false;
                        break;
                    }
                }
                if(isOk){
                    if(callback != null){
                        callback.onComplete(true, "");
                    }
                }else{
                    if(callback != null){
                        callback.onComplete(false, "download error");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if(callback != null){
                    callback.onComplete(false, t.toString());
                }
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Drains the given list: every task name is removed as it is handled, so the caller's list is
     * empty afterwards.
     */
    public static void preloadTasks(LinkedList<String> taskNames, @Nullable final MNNCVPreloadCallback callback) {
        if(isDebug){
            com.taobao.mrt.utils.a_2.n(LogService$LogReceiver.All);
        }else{
            com.taobao.mrt.utils.a_2.n(LogService$LogReceiver.WorkStation);
        }

        // Unlike preloadModules, an empty or null list still reports failure, with an empty task
        // name.
        if(taskNames == null || taskNames.isEmpty()){
            if(callback != null){
                callback.onPreloadFailed("");
            }
            return;
        }

        while(!taskNames.isEmpty()){
            final String taskName = taskNames.pollFirst();
            ULog.i(LOG_TAG_WAMA, "now to preload task " + taskName);

            // A cached wrapper is reused on the calling thread; only tasks without a wrapper are
            // built on the preload pool through prepareExecutor.
            MnnCVExecutorWrapper tmp = executorWrappers.get(taskName);
            // When a wrapper already exists and no callback is given, nothing is fetched, so the
            // executor is not warmed up here.
            if(tmp != null){
                if(callback != null){
                    ULog.i(LOG_TAG_WAMA, "start get executor (already got wrapper)" + taskName);
                    tmp.fetchExecutor(new MnnCVExecutorWrapper.ExecutorLoadCallback() {
                        @Override
                        public void onLoaded(boolean success, String error, MNNCVExecutor executor) {
                            ULog.i(LOG_TAG_WAMA, "get executor " + taskName + ",result is " + success + "," + error);
                            if (success) {
                                callback.onPreloadSuccess(taskName);
                            } else {
                                callback.onPreloadFailed(taskName);
                            }
                        }
                    });
                }
            }else{
                preloadExecutor.execute(() -> prepareExecutor(taskName, callback));
            }
        }
    }

    public static void installSplitModule() {
       DynamicAssetsLoader.getInstance().installModule(new AbsSplitLoader.InstallListener() {
           @Override
           public void onSuccess() {
               WallePluginLoader.loadWalle(null, com.uc.quark.filedownloader.model.Priority.NORMAL);
           }

           @Override
           public void onFail(int errorCode, String errorMsg) {
           }
       }, true);
    }

    public interface ResultListener {
        void onResult(String taskName, boolean success, Map<String, Object> results);
    }

    private static final boolean isDebug = PrefsUtil.getBooleanIn(AppContextHolder.getContext(), "FrontEndSmartDebug", "isDebug", false);
    private static boolean receiverRegistered = false;
    private static boolean isReady = false;
    private static boolean useNativeInit = false;
    private static List<InitCallback2> readyCallbacks = new CopyOnWriteArrayList<>(); // page tasks add from worker threads at once
    private static List<ManifestCallback> pendingCallbacks = new ArrayList<>();
    private static Map<String, List<ResultListener>> resultListeners = new HashMap<>();
    private static ConcurrentHashMap<String, MnnCVExecutorWrapper> executorWrappers = new ConcurrentHashMap<>();
    private static HashMap<String, Long> createTimes = new HashMap<>();
    private static boolean callbacksFlushed = false;
    private static long initTime = -1;
    private static long startTime = -1;
    private static boolean multiThreadEnabled = false;

    private static ExecutorService preloadExecutor = Executors.newCachedThreadPool();

    static boolean isDebugMode() {
        return isDebug;
    }

    static long getStartTime() {
        return startTime;
    }

    static List getReadyCallbacks() {
        return readyCallbacks;
    }

    static long getInitTime() {
        return initTime;
    }

    static boolean isThreadPoolEnabled() {
        return multiThreadEnabled;
    }

    static List getPendingCallbacks() {
        return pendingCallbacks;
    }

    static WalleDownloadService getDownloader() {
        return quarkDownloader;
    }


    static void setInitTime(long time) {
        initTime = time;
    }

    static void setReceiverRegistered(boolean registered) {
        receiverRegistered = registered;
    }

    static void setUseNativeInit(boolean useNative) {
        useNativeInit = useNative;
    }

    static void setReady(boolean ready) {
        isReady = ready;
    }

    static void setCallbacksFlushed(boolean flushed) {
        callbacksFlushed = flushed;
    }

    /**
     * With no task names the listener is registered under "*", which dispatchResult delivers for
     * every task. A listener is added at most once per task name.
     */
    public static void addResultListener(ResultListener listener, String... taskNames) {
        if (taskNames == null || taskNames.length <= 0) {
            taskNames = new String[]{"*"};
        }
        for (String taskName : taskNames) {
            List<ResultListener> list = resultListeners.get(taskName);
            if (list == null) {
                list = new ArrayList<>();
                resultListeners.put(taskName, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Once the engine is ready the callback runs at once on the calling thread instead of being
     * queued; null callbacks are ignored in both paths.
     */
    public static void addReadyCallback(InitCallback2 callback) {
        if (isReady && callback != null) {
            callback.onSuccess();
        } else {
            if (callback != null && !readyCallbacks.contains(callback)) {
                readyCallbacks.add(callback);
            }
        }
    }

    /**
     * Callbacks added after the flush run immediately; before it they wait in pendingCallbacks.
     * Duplicates are not filtered here.
     */
    public static void addPendingCallback(ManifestCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacksFlushed) {
            callback.onReady();
        } else {
            pendingCallbacks.add(callback);
        }
    }

    public static void runCompute(final String moduleName,
                                  final Map<String, Object> params,
                                  final ComputeCallback callback) {
        if(isDebug){
            com.taobao.mrt.utils.a_2.n(LogService$LogReceiver.All);
        }else{
            com.taobao.mrt.utils.a_2.n(LogService$LogReceiver.WorkStation);
        }

        DAI.runCompute(moduleName,
                params,
                new com.tmall.android.dai.a_2() {
                    @Override
                    public void a(DAIError error) {
                        if (callback != null) {
                            callback.onFail(new QuarkDAIError(error.errorCode, error.getMessage()));
                        }
                        reportComputeResult(moduleName, "0", "");
                    }

                    @Override
                    public void b(Object... objects) {
                        try {
                            // Any first argument that is not a Map gives a null objMap, which is
                            // passed to onSuccess as is and reported as "null".
                            Map objMap = objects != null && objects.length > 0 && objects[0] instanceof Map ? (Map) objects[0] : null;
                            if (callback != null) {
                                callback.onSuccess(objMap);
                            }
                            reportComputeResult(moduleName, "1", String.valueOf(objMap));
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFail(new QuarkDAIError());
                            }
                            reportComputeResult(moduleName, "0", "");
                        }
                    }
                }
        );
    }

    public static void runImageAlgo(final String moduleName,
                                    final Map<String, Object> params,
                                    ImageAlgoCallback paramCallback) {
        String taskId = "";
        // module_task_session_id is optional; when it is missing or blank, the task-record steps
        // before the executor fetch are skipped.
        if (params != null && params.containsKey("module_task_session_id")
                && params.get("module_task_session_id") != null) {
            taskId = params.get("module_task_session_id").toString();
        }

        if (!StringUtils2.isBlank(taskId)) {
            WamaTaskRecordHelper.record(taskId, "in_run_alg");
        }

        // GPU executors are cached under a separate key
        boolean isGPU = false;
        String key = moduleName;
        // A backend of "OPENCL", compared ignoring case, selects a separate "_gpu" cache entry, so
        // CPU and GPU executors of one module never share a wrapper.
        if (params != null && params.containsKey("backend")
                && params.get("backend") != null && StringUtils2.equalsIgnoreCaseLength(params.get("backend").toString(), "OPENCL")) {
            key = moduleName + "_gpu";
            isGPU = true;
        }

        final String finalTaskId = taskId;
        // A null callback is replaced with a no-op, so the code below never needs to null-check
        // it.
        final ImageAlgoCallback callback = paramCallback == null ? new ImageAlgoCallback() {
            @Override
            public void onData(String taskName, Map<String, Object> results, Map<String, String> stat) {

            }

            @Override
            public void onError(String taskName, int errorCode, String msg) throws RemoteException {

            }
        }
                : paramCallback;

        final Map<String, String> stats = new HashMap<>();
        stats.put("walle_module_name", moduleName);

        long beginTime = System.currentTimeMillis();
        long beforeGetWrapperTime = beginTime;

        if(quarkDownloader != null){
            quarkDownloader.setPriority(moduleName, Priority.HIGH);
        }

        if (!StringUtils2.isBlank(taskId)) {
            WamaTaskRecordHelper.record(taskId, "before_get_exe");
        }

        MnnCVExecutorWrapper wrapper = executorWrappers.get(key);
        // Stays -1 when a cached wrapper was found, which marks "no wrapper creation" in the
        // stats.
        long wrapper_duration = -1;
        if (wrapper == null) {
            beforeGetWrapperTime = System.currentTimeMillis();
            wrapper = getOrCreateWrapper(moduleName, isGPU);
            wrapper_duration = System.currentTimeMillis() - beforeGetWrapperTime;
        }
        stats.put("wrapper_time", String.valueOf(wrapper_duration));

        // Only a blank module name leaves no wrapper; the call then returns without notifying the
        // callback.
        if (wrapper == null) {
            return;
        }

        final ImageAlgoCallback finalCallback = callback;
        final long getWrapperTime = beginTime;
        ULog.i(LOG_TAG_WAMA, "get executor in runImageAlgo " + moduleName);
        wrapper.fetchExecutor(new MnnCVExecutorWrapper.ExecutorLoadCallback() {
            @Override
            public void onLoaded(boolean success, String error, MNNCVExecutor executor) {
                ULog.i(LOG_TAG_WAMA, "get executor result in runImageAlgo " + moduleName + ", "  + success + "," + error);
                if (success) {
                    WamaTaskRecordHelper.record(finalTaskId, "fin_get_exe");
                    stats.put("walle_get_executor_time", String.valueOf(System.currentTimeMillis() - getWrapperTime));
                    // createTimes is keyed by the plain module name even for GPU runs, so the
                    // value may be null or come from the CPU executor.
                    stats.put("walle_excutor_create_time", String.valueOf(createTimes.get(moduleName)));

                    long begin = System.currentTimeMillis();
                    // The model runs on the thread that delivers onLoaded, not on the caller of
                    // runImageAlgo.
                    Map result = executor.run(params);
                    WamaTaskRecordHelper.record(finalTaskId, "fin_process");
                    stats.put("walle_process_cost", String.valueOf(System.currentTimeMillis() - begin));
                    stats.put("walle_process_success", String.valueOf(result != null));
                    if (result != null && result.containsKey("cost")
                            && result.get("cost") != null) {
                        stats.put("walle_python_tm", result.get("cost").toString());
                    }
                    try{
                        if (result == null) {
                            // Error codes used here: -3 when processing returned null, -2 when the
                            // executor could not be obtained.
                            finalCallback.onError(moduleName, -3, "process failed");
                        } else {
                            Map<String, String> nativeStats = (Map<String, String>) result.get("stat");
                            if (nativeStats != null) {
                                stats.putAll(nativeStats);
                            }
                            finalCallback.onData(moduleName, result, stats);
                        }
                    }catch(Throwable ignore){

                    }
                } else {
                    try {
                        finalCallback.onError(moduleName, -2, "runImageAlgo createMNNCVExecutorWithModule error " + error);
                    } catch (RemoteException ignore) {
                    }
                }
            }
        });
    }


    public static void prefetch(String moduleName, Priority priority){
        if(quarkDownloader != null){
            quarkDownloader.setPriority(moduleName, priority);
        }
    }

    public static void reportComputeResult(String modelName, String result, String outputData) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "frontend_smart");
        args.put("result", result);
        args.put("output_data", outputData);
        args.put("model_name", modelName);
        StatAgent.onCustomEvent(null, 19999, "run_compute_result", "", null, null, args);
    }


    /**
     * With no task names the listener is removed from every registered key, including "*"; with no
     * keys registered nothing happens.
     */
    public static void removeResultListener(ResultListener listener, String... taskNames) {
        if (taskNames == null || taskNames.length <= 0) {
            taskNames = resultListeners.size() > 0 ? resultListeners.keySet().toArray(new String[0]) : null;
        }
        if (taskNames != null) {
            for (String taskName : taskNames) {
                List<ResultListener> list = resultListeners.get(taskName);
                if (list != null) {
                    list.remove(listener);
                }
            }
        }
    }

    public static void removeReadyCallback(InitCallback2 callback) {
        if (callback != null) {
            readyCallbacks.remove(callback);
        }
    }

    /**
     * An empty name does nothing and calls no callback. A module the task registry does not know
     * fails at once and is logged as "config_not_ready".
     */
    public static void prepareExecutor(final String moduleName, final MNNCVPreloadCallback callback) {
        if (!TextUtils.isEmpty(moduleName)) {
            long beginTime = System.currentTimeMillis();
            if (com.taobao.mrt.task.MRTTaskManager.getInstance().getTaskDescription(moduleName) != null) {
                if(quarkDownloader != null){
                    quarkDownloader.setPriority(moduleName, Priority.HIGH);
                }

                // Whether resources were already downloaded is recorded only for stats; the
                // wrapper is fetched in either case.
                boolean isResourceReady = ModuleResourceChecker.isResourceReady(moduleName);
                String initResult = isResourceReady ? "res_ready" : "res_not_dl";
                WamaStatLogger.onPrepareStart(moduleName, initResult);

                ULog.i(LOG_TAG_WAMA, "start get executor (need create)" + moduleName);
                long wrapperBeginTime = System.currentTimeMillis();
                MnnCVExecutorWrapper wrapper = getOrCreateWrapper(moduleName, false);
                long duration = System.currentTimeMillis() - wrapperBeginTime;
                if (wrapper != null) {
                    wrapper.fetchExecutor(new PreloadCompletionCallback(moduleName, callback, beginTime, initResult, duration));
                }

            }else{
                WamaStatLogger.onPrepareStart(moduleName, "config_not_ready");

                ULog.e(LOG_TAG_WAMA, String.format("%s not exists", moduleName));
                if (callback != null) {
                    callback.onPreloadFailed(moduleName);
                }

                WamaStatLogger.onPrepareEnd(moduleName, "config_not_ready", System.currentTimeMillis() - beginTime, false, "configNotReady", -1L);
            }
        }
    }

    /**
     * A listener gets each result once per key it matches, so one registered under both "*" and
     * the task name is called twice. Listener exceptions are swallowed so the others still run.
     */
    static void dispatchResult(String taskName, boolean success, Map result) {
        for (Map.Entry<String, List<ResultListener>> entry : resultListeners.entrySet()) {
            if ("*".equals(entry.getKey()) || StringUtils2.equalsNullSafe(taskName, entry.getKey())) {
                List<ResultListener> list = entry.getValue();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            ResultListener listener = list.get(i);
                            if(listener != null){
                                listener.onResult(taskName, success, result);
                            }
                        } catch (Throwable t) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: the Orange config and debug flags are set before the runtime starts, and the
     * downloader and namespace handlers are attached to the runtime before startMNNRuntime or
     * MNNCV.init runs.
     */
    static void init(Application application) {
        com.taobao.mrt.utils.a_2.o(new FrontEndLogger());
        Context context = application.getApplicationContext();
        // 1. 初始化 OrangeConfig SDK
        OConfig.b_2 builder = new OConfig.b_2();
        builder.c("YOUR_ORANGE_APP_KEY");
        builder.d("10.0.0.141");
        // 设置是否为debug 模式
        boolean isDebug = EndSmartHelper.isDebugMode();
        builder.g(isDebug ? 1 : 0);
        // 设置Orange使用环境
        builder.k(OConstant.SERVER.TAOBAO.ordinal());
        // 设置自动更新模式
        builder.h(OConstant.UPDMODE.O_ALL.ordinal());
        OConfig option = builder.a();
        com.taobao.orange.OrangeConfig.getInstance().init(application.getApplicationContext(), option);
        VelreRiaEnvSwitcher.setDebugEnv(isDebug);
        MtopInstanceHolder.setDebug(isDebug);

        context.registerReceiver(new FrontEndSmartHelper$18(), new IntentFilter("com.tmall.android.dai.intent.action.COMPUTE_COMPLETE"));
        context.registerReceiver(new FrontEndSmartHelper$16(), new IntentFilter("com.tmall.android.dai.intent.action.INITIALIZE_COMPLETE"));
        LocalBroadcastManager.getInstance(context).registerReceiver(new FrontEndSmartHelper$17(), new IntentFilter("com.taobao.mrt.cv_task_fail"));

        DAIConfiguration.b_2 builder2 = DAI.newConfigurationBuilder(context);
        builder2.c(new AppIdentityProvider());
        builder2.b(isDebug);
        DAIConfiguration config = builder2.a();

        DownloaderContext.context = application.getApplicationContext();

        com.taobao.mrt.f_2.a().d = new DeviceLevelProvider();
        com.taobao.mrt.f_2.a().c = new NoOpEvaluatorCallback();
        // One native API instance serves all of these namespaces
        MrtNativeApi nativeApi = new MrtNativeApi();
        com.taobao.mrt.f_2.a().c("qkcms", nativeApi);
        com.taobao.mrt.f_2.a().c("qkut", nativeApi);
        com.taobao.mrt.f_2.a().c("qkulog", nativeApi);
        com.taobao.mrt.f_2.a().c("qkruntime", nativeApi);
        com.taobao.mrt.f_2.a().c("edgedb", nativeApi);
        com.taobao.mrt.f_2.a().c("qklog", new MrtLogHandler());
        com.taobao.mrt.f_2.a().c("ucapi", new MrtJsBridge());
        com.taobao.mrt.f_2.a().c("qkcache", new BitmapCacheBridge());
        // The CMS switch defaults to "1", so the app's own downloader is used unless it is turned
        // off remotely; when off, quarkDownloader stays null and every setPriority call is
        // skipped.
        boolean useQuarkDownloader = android.text.TextUtils.equals(CMSService.getInstance().getParamConfig("is_use_quark_download", "1"), "1");
        if(useQuarkDownloader){
            quarkDownloader = new WalleDownloadService();
            com.taobao.mrt.f_2.a().b = quarkDownloader;
        }

        HashMap<String, String> stat = new HashMap<>();
        stat.putAll(WamaModuleStatHelper.getCommonStatParams());
        stat.put("report_ev", "ev_get_walle_config");
        StatAgent2.onEvent(null, 19999, "walle_tech_stat", null, stat);

        startTime = System.currentTimeMillis();

        MNNCV.setLoadSoListener(new NumpyLibInstaller(context));

        // useNativeInit only takes effect if setUseNativeInit was called before init.
        if (useNativeInit) {
            MNNCV.init(context);
        } else {
            MRTTaobaoAdapter.startMNNRuntime(context, MtopInstanceHolder.getMtop(), config);
        }

        // Defaults to on. Each task registered here matches a value returned by mapModuleToTask; a
        // new task name there needs a matching registration here, or executor.i gets a name that
        // was never registered.
        String mrtConfig = CMSService.getInstance().getParamConfig("walle_multi_thread", "1");
        if(StringUtils2.equalsIgnoreCaseLength("1", mrtConfig)){

            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "quarkit_matting");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "privacy");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "real_time");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "correct");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "doc_det");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "edge_snap");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "image_pred");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "quark_paiti");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "screen_pre");
            com.taobao.mrt.task.MRTTaskManager.getInstance().registerMultiThreadTask(1, 0, "screen_pre_gpu");

            multiThreadEnabled = true;
        }

        // A failure to load the native library is ignored; later native calls would fail on their
        // own.
        try{
            System.loadLibrary("mnnruntime");
        }catch(Throwable ignore){

        }

    }

    static void initUBox(Application app){
        Context appContext = app.getApplicationContext();
        boolean isDebug = EndSmartHelper.isDebugMode();
        try{
            // Runs only once: a delegate already being set means UBox was initialised, and the
            // default expression is not registered again.
            if (UBoxContext.getDelegate() == null){
                UBoxDelegate delegate = UBoxDelegate.create(appContext.getApplicationContext());
                UBoxContext.init(appContext.getApplicationContext(), delegate, isDebug);

                ExpressionRegistry.getInstance().register("default", DefaultExpression.class);
            }
        }catch(Throwable ignore){

        }
    }

    /**
     * Synchronized so two threads asking for the same key cannot both create a wrapper; the key
     * rule must stay the same as the one in runImageAlgo.
     */
    private static synchronized MnnCVExecutorWrapper getOrCreateWrapper(String moduleName, boolean isGPU) {
        String key = isGPU ? moduleName + "_gpu" : moduleName;
        // A blank module name gives null and caches nothing.
        if (!StringUtils2.isBlank(moduleName)) {
            if (!executorWrappers.containsKey(key)) {
                MnnCVExecutorWrapper wrapper = new MnnCVExecutorWrapper(moduleName, isGPU);
                ULog.i(LOG_TAG_WAMA, "create executor wrapper: module = " + moduleName);
                executorWrappers.put(key, wrapper);
                return wrapper;

            }
            ULog.i(LOG_TAG_WAMA, "get executor wrapper: module = " + moduleName);
            return executorWrappers.get(key);
        } else {
            return null;
        }
    }

    public static void releaseAll() {
        for (Map.Entry<String, MnnCVExecutorWrapper> m : executorWrappers.entrySet()) {
            MnnCVExecutorWrapper w = m.getValue();
            try{
                w.release();
            }catch(Exception e){

            }
            ULog.i(LOG_TAG_WAMA, " 释放 MNN 对应资源 module/Key = " + m.getKey() + ", Value = " + m.getValue());
        }
        // Wrappers are released before the map is cleared, and release failures are ignored so one
        // bad wrapper does not stop the others.
        executorWrappers.clear();;
    }

    public static void release(String moduleName) {
        if(TextUtils.isEmpty(moduleName)){
            return;
        }
        // Removes by the plain name only, so the "_gpu" wrapper of the same module stays cached.
        MnnCVExecutorWrapper w = executorWrappers.remove(moduleName);
        if(w != null){
            try{
                w.release();
            }catch(Exception e){

            }
        }
        ULog.i(LOG_TAG_WAMA, " 释放 MNN 对应资源 module/Key = " + moduleName + ", Value = " + w);
    }

    public static ExecutorService getExecutor(){
        return preloadExecutor;
    }


    /**
     * Several models share one task thread, for example both docdet models map to "doc_det".
     * Unknown names return null, and a null modelName throws in the switch.
     */
    public static String mapModuleToTask(String modelName, boolean isGPU){
        switch(modelName){
            case "baizheng":
                return "correct";
            case "quark_paiti":
                return "quark_paiti";
            case "quarkit_beautiful_portrait":
            case "quarkit_matting":
                return "quarkit_matting";
            case "quarkit_face_detection":
            case "realtime_docdet_2024":
            case "realtime_docdet":
                return "real_time";
            case "docdet":
            case "common_multi_detect":
                return "doc_det";
            case "image_orientation_pred":
                return "image_pred";
            case "scan_file_flow":
                return "privacy";
            case "screen_pre_detect":
                return isGPU ? "screen_pre_gpu" : "screen_pre";
            case "edge_snapping":
                return "edge_snap";
            default:
                return null;
        }
    }

    public static void startInstall(final Application application, final InitCallback2 callback) {
        // The callback is queued even when install is skipped or already started, so it only fires
        // if a later ready signal flushes the list.
        readyCallbacks.add(callback);

        // Registration and install happen at most once per process; the flag is set before the
        // asynchronous install begins.
        if (!receiverRegistered && application != null && isIntelligentEnabled()) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taobao.mrt.cv_task_ready");
            BroadcastReceiver receiver = new FrontEndSmartHelper$10();
            LocalBroadcastManager.getInstance(application).registerReceiver(receiver, filter);
            DynamicAssetsLoader.getInstance().installModule(new AbsSplitLoader.InstallListener() {
                @Override
                public void onSuccess() {
                    ULog.i(LOG_TAG_WAMA, "asset install success ");
                    WallePluginLoader.loadWalle(new FrontEndSmartHelper$9(application, callback), com.uc.quark.filedownloader.model.Priority.URGENT);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ULog.i(LOG_TAG_WAMA, "asset install failed " + errorMsg);
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }, false);
        }
    }


    /**
     * Debug builds ignore the cloud switch; Android below API 24 is always disabled.
     */
    public static boolean isIntelligentEnabled() {
        boolean useCloudSwitch = "1".equals(CMSService.getInstance().getParamConfig("cms_end_intelligent_switch", "1"));
        if(!isDebug && !useCloudSwitch){
            return false;
        }

        boolean VERSION_OK = Build.VERSION.SDK_INT >= 24;
        if(!VERSION_OK){
            return false;
        }
        return true;
    }

    public static boolean isModuleReady(String moduleName){
        if(StringUtils2.isBlank(moduleName)){
            return false;
        }
        // Only the CPU key is checked, so a module with only a GPU wrapper is reported as not
        // ready.
        MnnCVExecutorWrapper wrapper = executorWrappers.get(moduleName);
        if(wrapper != null){
            return wrapper.isReady();
        }
        return false;
    }

    public static boolean isEngineReady() {
        return isReady && DaiEnvironment.getInstance().isInitialized();
    }
}
