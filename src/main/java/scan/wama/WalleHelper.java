/*
 * Gathers helpers around the Wama service: checking whether it and its model modules are ready,
 * bringing it up through a callback or an RxJava stream, reading feature switches from CMS config,
 * turning parameter maps into JSON, and reporting compute results. The stream path runs
 * Observable.create on a small action class that calls initWama, whose callback turns the init
 * outcome into events. That can be followed by a manifest load, and by a timeout that falls back
 * to false. Shared state is static: a cached module name and a list of recorded modules. Most of
 * the later public methods only forward to one of these helpers.
 */
package scan.wama;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalleHelper {

    public static final String WALLE = "WalleUtils";
    private static final String WALLE_CONFIG = "WalleConfig";
    @SuppressWarnings("SpellCheckingInspection")



    private static String realtimeModuleName = "";

    /**
     * Modules recorded by addModule, in first-added order with no duplicates. It is null until the
     * first non-empty module is added, so readers must handle null.
     */
    public static LinkedList<String> pendingModules;

    /**
     * Returns false for a null or empty list, and also, without preloading anything, when init is
     * not complete. Otherwise it checks every module instead of stopping at the first miss, so all
     * unready ones go to a single preLoadMNNCVTask call. For example, with [a, b] and only a
     * ready, it preloads [b] and returns false.
     */
    public static boolean allModulesReady(List<String> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (!WalleServiceProxy.getInstance().initComplete()) {
            return false;
        }

        boolean ready = true;
        LinkedList<String> preloads = new LinkedList<>();
        for (String moudle : list) {
            if (!WalleServiceProxy.getInstance().moduleResourceReady(moudle)) {
                preloads.add(moudle);
                ready = false;
            }
        }
        if (!ready) {
            WalleServiceProxy.getInstance().preLoadMNNCVTask(preloads, null);
        }
        return ready;
    }

    /**
     * 检测Wama是否初始化完成
     *
     * @param overtime -1表示不需要超时机制
     */
    public static io.reactivex.Observable<Boolean> waitForWama(long overtime) {
        // Already initialized: emits true at once, with no scheduler and no timeout.
        if (WalleServiceProxy.getInstance().initComplete()) {
            return io.reactivex.Observable.just(true);
        }
        final ExecutorScheduler executor = new ExecutorScheduler(ThreadManager.getExecutor(), false);
        // Init runs first. On success WamaDownloadMapper swaps the true for the manifest load,
        // whose WamaReadyCallback emits the final true, so the caller sees one true only after
        // both stages. An init failure arrives as an error.
        io.reactivex.Observable<Boolean> observable2 = io.reactivex.Observable.create(new WamaLoadAction());
        observable2 = observable2.concatMap(new WamaDownloadMapper());
        // Zero or negative, including the documented -1, means no timeout. Otherwise, if no item
        // arrives within overtime ms, the stream switches to WamaDisabledSource and emits false.
        // concatMap absorbs the init true, so the limit covers init and the manifest load
        // together.
        if (overtime > 0) {
            observable2 = observable2.timeout(overtime, TimeUnit.MILLISECONDS, new WamaDisabledSource());
        }
        // Runs the subscription, and with it the init call, on ThreadManager's executor rather
        // than on the subscriber's thread.
        return observable2.subscribeOn(executor);
    }

    /**
     * Gives true when init is or becomes complete. It gives false if skipTimeout is false and 500
     * ms pass first, and an error carrying the message if init fails. Unlike waitForWama, no
     * manifest is loaded.
     */
    public static io.reactivex.Observable<Boolean> ensureWama(boolean skipTimeout) {
        if (WalleServiceProxy.getInstance().initComplete()) {
            return io.reactivex.Observable.just(true);
        }
        final ExecutorScheduler executor = new ExecutorScheduler(ThreadManager.getExecutor(), false);
        io.reactivex.Observable<Boolean> observable2 = io.reactivex.Observable.create(new WamaCheckAction());
        if (!skipTimeout) {
            observable2 = observable2.timeout(500, TimeUnit.MILLISECONDS, new TimeoutDisabledSource());
        }
        return observable2.subscribeOn(executor);
    }


    /**
     * Has no null check, so a null map throws NullPointerException. The fixed _dim of 4 is written
     * alongside the two sizes.
     */
    public static void putImageSize(int width, int height, Map<String, Object> map) {
        map.put("_width", width);
        map.put("_height", height);
        map.put("_dim", 4);
    }

    /**
     * Writes the same keys as putImageSize, taken from the bitmap, and does nothing when either
     * argument is null.
     */
    public static void putBitmapSize(Bitmap outBitmap, Map<String, Object> map) {
        if (outBitmap == null || map == null) {
            return;
        }
        map.put("_width", outBitmap.getWidth());
        map.put("_height", outBitmap.getHeight());
        map.put("_dim", 4);
    }

    /**
     * Converts recursively: nested lists become nested arrays and other elements are put as they
     * are. A null or empty list gives null, including where it is nested.
     */
    private static JSONArray toJsonArray(List list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONArray json = new JSONArray();
        for (Object o : list) {
            if (o instanceof List) {
                json.put(toJsonArray((List) o));
            } else {
                json.put(o);
            }
        }
        return json;
    }

    /**
     * Keys become strings through toString, and list values become arrays. Any failure while
     * filling, such as a null key, drops the whole object and returns null.
     */
    private static JSONObject toJsonObject(Map<Object, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            Iterator<Map.Entry<Object, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Object, Object> next = iterator.next();
                if (next.getValue() instanceof List) {
                    json.put(next.getKey().toString(), toJsonArray((List) next.getValue()));
                } else {
                    json.put(next.getKey().toString(), next.getValue());
                }
            }
            return json;
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Reads the CMS switch only while the cache is empty: "1" selects realtime_docdet_2024 and any
     * other value selects realtime_docdet. Both names are non-empty, so the first answer is kept
     * for the life of the process and later config changes are not seen.
     */
    public static String getRealtimeModuleName() {
        if (TextUtils.isEmpty(realtimeModuleName)) {
            String key = CMSService.getInstance().getParamConfig("cd_realtime_doc_new_module", "0");
            if ("1".equals(key)) {
                realtimeModuleName = "realtime_docdet_2024";
            } else {
                realtimeModuleName = "realtime_docdet";
            }
        }
        return realtimeModuleName;
    }


    public interface WalleInitCallback {
        void onResult(boolean result, int code, String msg);
    }

    /**
     * When init is already complete, the callback runs at once on the calling thread with (true,
     * 0, ""). Otherwise it runs later from the async listener, with (false, -1, msg) on error. A
     * null callback is allowed on both paths.
     */
    public static void initWama(WalleInitCallback callback, boolean ignoreVersionCheck) {
        if (WalleServiceProxy.getInstance().initComplete()) {
            if (callback != null) {
                callback.onResult(true, 0, "");
            }
        } else {
            WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String msg) {
                    if (callback != null) {
                        callback.onResult(false, -1, msg);
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onResult(true, 0, "");
                    }
                }
            });
        }
    }

    /**
     * Returns false below API 24 (Android N) or when either argument is empty. Otherwise it reads
     * the CMS value with "1" as the default if defaultOpen, else "0". Only "0" turns the feature
     * off, so "1", "2" or an empty string all enable it. The module is only checked for emptiness.
     */
    public static boolean checkWalleEnabled(final String CMSKey, final String module, boolean defaultOpen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.e(WALLE_CONFIG,
                    "version is too low walle can not run current sdk version is " + Build.VERSION.SDK_INT);
            return false;
        }

        if (TextUtils.isEmpty(CMSKey) || TextUtils.isEmpty(module)) {
            Log.e(WALLE_CONFIG, "CMS config is null or module is null");
            return false;
        }
        String cloudKey = CMSService.getInstance().getParamConfig(CMSKey, defaultOpen ? "1" : "0");
        if (TextUtils.equals(cloudKey, "0")) {
            Log.e(WALLE_CONFIG, "CMS has not open ,value is " + cloudKey);
            return false;
        }
        return true;
    }

    /**
     * Keeps only numbers, non-empty lists and maps, and drops strings, booleans and nulls; for
     * example {a: 1, b: "x", c: []} becomes {"a":1}. A failure midway stops the loop but still
     * returns what was put so far. A null or empty map gives null.
     */
    public static JSONObject toJson(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                if (next.getValue() instanceof Number) {
                    json.put(next.getKey(), next.getValue());
                } else if (next.getValue() instanceof List) {
                    List list = (List) next.getValue();
                    if (list.isEmpty()) {
                        continue;
                    }
                    final JSONArray jsonArray = toJsonArray(list);
                    json.put(next.getKey(), jsonArray);
                } else if (next.getValue() instanceof Map) {
                    final JSONObject jsonObject = toJsonObject((Map) next.getValue());
                    json.put(next.getKey(), jsonObject);
                }
            }
        } catch (Throwable ignored) {
        }

        return json;
    }


    /**
     * Ignores null or empty names, creates the list on first use, and skips a module already
     * present, so adding x twice leaves one entry.
     */
    public static void addModule(String module) {
        if (!TextUtils.isEmpty(module)) {
            if (pendingModules == null) {
                pendingModules = new LinkedList<>();
            }
            if (!pendingModules.contains(module)) {
                pendingModules.add(module);
            }
        }
    }

    /**
     * Records the module only when the switch check passes, so a disabled module is not recorded
     * here.
     */
    public static boolean enableWalle(final String CMSKey, final String module, boolean defaultOpen) {
        boolean ret = checkWalleEnabled(CMSKey, module, defaultOpen);
        if (ret) {
            addModule(module);
        }
        return ret;
    }


    /**
     * Caller params are added last, so they override ev_ct, ai_type or model_name when they use
     * those keys; for example, a param ai_type of "x" replaces type.
     */
    public static void reportComputeResult(String model, String type, Map<String, String> param) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "frontend_smart");
        map.put("ai_type", type);
        map.put("model_name", model);
        if (param != null) {
            map.putAll(param);
        }
        StatAgent.trackCustomEvent("AI_Page", 19999, "run_compute_result", "",
                null, null, map);
    }

    private static final WalleHelper INSTANCE = new WalleHelper();

    public static WalleHelper getInstance() {
        return INSTANCE;
    }

    public interface InitCallback extends WalleInitCallback {
    }

    public interface InstallCallback {
        void onInstallFinish(boolean success, int code, String msg);
    }

    public static void init(InitCallback callback, boolean ignoreVersionCheck) {
        initWama(callback, ignoreVersionCheck);
    }

    /**
     * Installing the module means bringing Wama up; the callback (may be null) gets the init result.
     */
    public static void installModule(final InstallCallback callback, boolean ignoreVersionCheck) {
        // A null callback stays null, so initWama skips it. Otherwise the adapter passes result,
        // code and message through unchanged.
        initWama(callback == null ? null : new WalleInitCallback() {
            @Override
            public void onResult(boolean result, int code, String msg) {
                callback.onInstallFinish(result, code, msg);
            }
        }, ignoreVersionCheck);
    }

    public static io.reactivex.Observable<Boolean> download(long overtime) {
        return waitForWama(overtime);
    }

    /**
     * Overloaded by argument type. prepare(long) waits for init and the manifest with an optional
     * timeout, while prepare(boolean) only runs init with a 500 ms limit, so 5000L and true pick
     * very different behavior.
     */
    public static io.reactivex.Observable<Boolean> prepare(long overtime) {
        return waitForWama(overtime);
    }

    public static io.reactivex.Observable<Boolean> prepare(boolean skipTimeout) {
        return ensureWama(skipTimeout);
    }

    public static io.reactivex.Observable<Boolean> just(boolean skipTimeout) {
        return ensureWama(skipTimeout);
    }

    public static io.reactivex.Observable<Boolean> observeReady(boolean skipTimeout) {
        return ensureWama(skipTimeout);
    }

    public static io.reactivex.Observable<Boolean> ensureReady(boolean skipTimeout) {
        return ensureWama(skipTimeout);
    }

    public static io.reactivex.Observable<Boolean> create(boolean skipTimeout) {
        return ensureWama(skipTimeout);
    }

    public static io.reactivex.Observable<Boolean> getEngineConfig(boolean skipTimeout) {
        return ensureWama(skipTimeout);
    }

    public static io.reactivex.Observable<Boolean> getLoader(boolean skipTimeout) {
        return ensureWama(skipTimeout);
    }

    /** Like ensureWama, but an init that failed answers false. */
    public static io.reactivex.Observable<Boolean> checkReady(boolean skipTimeout) {
        // With every error turned into false, subscribers never see onError.
        return ensureWama(skipTimeout).onErrorReturnItem(false);
    }

    public static void putImageInfo(Bitmap bitmap, Map<String, Object> map) {
        putBitmapSize(bitmap, map);
    }

    public static boolean isFeatureEnabled(String CMSKey, String module, boolean defaultOpen) {
        return checkWalleEnabled(CMSKey, module, defaultOpen);
    }

    public static void recordUsage(String module) {
        addModule(module);
    }

    public static boolean isAvailable(List<String> list) {
        return allModulesReady(list);
    }

    public static boolean isEnabled(List<String> list) {
        return allModulesReady(list);
    }

    public static boolean updateDetectTypes(List<String> list) {
        return allModulesReady(list);
    }

    public static void fillImageInfo(int width, int height, Map<String, Object> map) {
        putImageSize(width, height, map);
    }

    public static void fillBitmapParams(Bitmap bitmap, Map<String, Object> map) {
        putBitmapSize(bitmap, map);
    }

    public static void fillImageParams(Bitmap bitmap, Map<String, Object> map) {
        putBitmapSize(bitmap, map);
    }

    public static void fillParams(Bitmap bitmap, Map<String, Object> map) {
        putBitmapSize(bitmap, map);
    }

    public static void appendImageArgs(Bitmap bitmap, Map<String, Object> map) {
        putBitmapSize(bitmap, map);
    }

    public static JSONObject toJsonResult(Map<String, Object> map) {
        return toJson(map);
    }

    public static boolean getBooleanConfig(String CMSKey, String module, boolean defaultOpen) {
        return checkWalleEnabled(CMSKey, module, defaultOpen);
    }

    public static boolean isSwitchOn(String CMSKey, String module, boolean defaultOpen) {
        return checkWalleEnabled(CMSKey, module, defaultOpen);
    }

    public static boolean registerModel(String CMSKey, String module, boolean defaultOpen) {
        return enableWalle(CMSKey, module, defaultOpen);
    }

    public static String getModuleName() {
        return getRealtimeModuleName();
    }

    public static String getKey() {
        return getRealtimeModuleName();
    }

    public static String getDefault() {
        return getRealtimeModuleName();
    }

    public static String getDefaultScene() {
        return getRealtimeModuleName();
    }

    public static String getConfigSource() {
        return getRealtimeModuleName();
    }

    public static void trackAction(String model, String type, Map<String, String> param) {
        reportComputeResult(model, type, param);
    }

    /**
     * Reports under the cached module name from getRealtimeModuleName, which is used as the model.
     */
    public static void report(WalleHelper helper, String type, Map<String, String> param) {
        reportComputeResult(getRealtimeModuleName(), type, param);
    }

}
