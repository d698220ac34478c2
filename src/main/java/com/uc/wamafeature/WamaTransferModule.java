/*
 * Implements WamaModule by delegating to EndSmartHelper, the MRT task manager and MNNCV images.
 * Work that needs the engine first checks EndSmartHelper.isEngineReady. When the engine is not
 * ready, the work is registered as an InitCallback2 (PreDownloadTask, PreDownloadListTask or an
 * anonymous one) that runs once init succeeds and does nothing on init failure. Predictions store
 * the returned WamaView in mWamaViews under a generated key, and callers later pass that key back
 * to the click and expose handlers. Storage, module queries and image wrapping are direct
 * pass-throughs.
 */
package com.uc.wamafeature;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.bridge.BitmapTranslateOptSwitch;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;

import com.taobao.android.mnncv.MNNCVImage;
import com.taobao.android.wama.WAMAError;
import com.taobao.mrt.task.desc.MRTTaskDescription;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.WamaModuleStatHelper;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.ComputeListener;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.feature.wama.callback.InitCallback2;
import com.alrivik.feature.wama.callback.ManifestCallback;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;
import com.alrivik.feature.wama.callback.PreDownloadCallback;
import com.alrivik.feature.wama.callback.PredictCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;
import com.alrivik.ui.toast.ToastManager;

import wamastat.WamaStatLogger;
import featureflags.FeatureFlags;
import wamapredict.PredictListener;
import wamapredict.PredictResult;
import wamapredict.WamaPredictor;
import wamaview.WamaView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Keep
public class WamaTransferModule implements WamaModule {
    /**
     * Set to true when init starts an installation, and back to false by resetInitFlag.
     */
    private boolean mInit = false;
    /**
     * Maps each key handed out in a WAMAResult to the view from that prediction. Keys are built as
     * scene + "_" + current millis; for example, scene "banner" at 1234 gives "banner_1234".
     */
    private final Map<String, WamaView> mWamaViews = new HashMap<>();


    @Override
    public Object wrapBitmapToMNNCVImage(Bitmap bitmap) {
        MNNCVImage image = new MNNCVImage(bitmap);
        // No-copy conversion follows the global BitmapTranslateOptSwitch, and OpenCV use is left
        // at the MNNCVImage default, unlike the ByModule variant.
        image.setNoCopyConvert(BitmapTranslateOptSwitch.isBitmapTranslateOpt());
        return image;
    }

    public Object wrapBitmapToMNNCVImageByModule(Bitmap bitmap, String mname) {
        MNNCVImage image = new MNNCVImage(bitmap);
        image.setNoCopyConvert(BitmapTranslateOptSwitch.isBitmapTranslateOpt());
        // For "no_cv" modules, OpenCV is turned off and no-copy conversion is forced off even when
        // the switch enabled it. Other modules get OpenCV on and keep the switch's no-copy
        // setting.
        if (CvModuleChecker.isNoCvModule(mname)) {
            image.setUseOpenCv(false);
            image.setNoCopyConvert(false);
        } else {
            image.setUseOpenCv(true);
        }
        return image;
    }

    @Override
    public Object wrapByteToMNNCVImage(byte[] data, int width, int height, int stride, int channel) {
        // Passes the raw buffer and its geometry straight to MNNCVImage, with no OpenCV or no-copy
        // flags set.
        MNNCVImage image = new MNNCVImage(data, width, height, stride, channel);
        return image;
    }

    public Object wrapByteToMNNCVImageByModule(byte[] data, int width, int height, int stride, int channel,
                                               String mname) {
        MNNCVImage image = new MNNCVImage(data, width, height, stride, channel);
        // Applies the same per-module rule as the bitmap variant. Modules without "no_cv" keep the
        // default no-copy setting, because no switch value is applied here.
        if (CvModuleChecker.isNoCvModule(mname)) {
            image.setUseOpenCv(false);
            image.setNoCopyConvert(false);
        } else {
            image.setUseOpenCv(true);
        }
        return image;
    }

    @Override
    public void destroyMNNCVExecutor() {
        EndSmartHelper.releaseAll();
    }

    @Override
    public void destroyMNNCVExecutor(String mname) {
        EndSmartHelper.release(mname);
    }

    @Override
    public boolean isMNNCVImage(Map<String, Object> inputs, String bitmapName) {
        // Gives false for an empty key, a missing key or a value of another type, including a
        // stored null.
        return !TextUtils.isEmpty(bitmapName)
                && inputs.containsKey(bitmapName) &&
                inputs.get(bitmapName) instanceof MNNCVImage;
    }

    @Override
    public Bitmap getBitmapFromMNNCVImage(Map<String, Object> inputs, String bitmapName) {
        // The value is cast without a type check, so a non-MNNCVImage value throws
        // ClassCastException; call isMNNCVImage first. An empty key, a missing key or a null value
        // yields null.
        if (!TextUtils.isEmpty(bitmapName)
                && inputs.containsKey(bitmapName)) {
            MNNCVImage mnnimage = (MNNCVImage) inputs.get(bitmapName);
            if (mnnimage != null) {
                return mnnimage.toBitmap();
            }
        }
        return null;
    }

    @Override
    public List<String> getAllModules() {
        ArrayList<String> result = new ArrayList<>();
        Collection<MRTTaskDescription> taskCache = com.taobao.mrt.task.MRTTaskManager.getInstance().getAllTaskDescriptions();
        for (MRTTaskDescription description : taskCache) {
            // Each entry is the name and cid joined by a comma, for example "detect,abc"; a null
            // cid appears as the text "null".
            result.add(description.name + "," + description.cid);
        }
        return result;
    }

    @Override
    public List<String> getModuleDownloadUrl(String mname) {
        List<String> urlList = new ArrayList<>();
        // The model URL is added before the resource URL, and either is skipped when absent. An
        // unknown module yields an empty list, not null.
        MRTTaskDescription description = com.taobao.mrt.task.MRTTaskManager.getInstance().getTaskDescription(mname);
        if (description != null) {
            if (description.model != null) {
                urlList.add(description.model.furl);
            }
            if (description.resource != null) {
                urlList.add(description.resource.furl);
            }
        }
        return urlList;
    }

    @Override
    public Map<String, String> getModuleInfoBy(String mname) {
        Map<String, String> result = null;
        // Returns null for an unknown module; otherwise returns a new map holding only the cid and
        // the name.
        MRTTaskDescription description = com.taobao.mrt.task.MRTTaskManager.getInstance().getTaskDescription(mname);
        if (description != null) {
            result = new HashMap<>();
            result.put("cid", description.cid);
            result.put("name", description.name);
        }
        return result;
    }

    @Override
    public boolean moduleReady(String mname) {
        // True as soon as the task manager knows the module, even if its files are not yet
        // present.
        return com.taobao.mrt.task.MRTTaskManager.getInstance().getTaskDescription(mname) != null;
    }


    /**
     * Static so that PreDownloadTask can reach it from its init callback; it makes no readiness
     * check of its own.
     */
    public static void preDownloadNow(String mname, Priority priority) {
        EndSmartHelper.preloadModule(mname, priority);
    }

    @Override
    public void preDownloadTask(String mname, Priority priority) {
        // If the engine is not ready, the request is queued as a PreDownloadTask and runs only
        // when init succeeds.
        if (EndSmartHelper.isEngineReady()) {
            preDownloadNow(mname, priority);
        } else {
            EndSmartHelper.addReadyCallback(new PreDownloadTask(mname, priority));
        }
    }

    public static void preDownloadTasksNow(List mnames, Priority priority, PreDownloadCallback callback) {
        EndSmartHelper.preloadModules(mnames, priority, callback);
    }

    @Override
    public void preDownloadTaskWithCallback(List<String> mnames, Priority priority, PreDownloadCallback callback) {
        // This is the list form of the same pattern; when deferred, the caller's
        // PreDownloadCallback travels inside the PreDownloadListTask.
        if (EndSmartHelper.isEngineReady()) {
            preDownloadTasksNow(mnames, priority, callback);
        } else {
            EndSmartHelper.addReadyCallback(new PreDownloadListTask(mnames, priority, callback));
        }
    }

    @Override
    public void preLoadMNNCVTask(LinkedList<String> task, @Nullable MNNCVPreloadCallback callback) {
        // Passed straight through with no readiness check, unlike the pre-download methods; the
        // callback may be null.
        EndSmartHelper.preloadTasks(task, callback);
    }


    /**
     * Runs in this order: a NORMAL-priority prefetch of the module, then the prediction with a
     * listener that reports the result, then a predict_start stat event with id 19999.
     */
    private void predict(final String moduleName, final Map<String, Object> images, final PredictCallback callback) {
        EndSmartHelper.prefetch(moduleName, Priority.NORMAL);
        WamaPredictor.predict(AppContextHolder.getAppContext(), moduleName, images, new PredictListener() {
            @Override
            public void onError(WAMAError error) {
                // Converts the engine error code into the feature's error type before notifying
                // the caller. The compute report marks failure with "0" and an empty payload.
                QuarkDAIError error1 = new QuarkDAIError(error.errorCode);
                callback.onFail(error1);
                EndSmartHelper.reportComputeResult(moduleName, "0", "");

                Map<String, String> pars = WamaModuleStatHelper.createParams();
                WamaModuleStatHelper.appendModuleParams(pars, moduleName);
                pars.put("success", "0");
                pars.put("model_name", moduleName);
                // Any exception while adding the error code is swallowed, so the stat below is
                // still sent.
                try {
                    pars.put("errorCode", String.valueOf(error.errorCode));
                } catch (Exception e) {

                }
                StatAgent.customStat(null, 19999,
                        "predict_result", "", null, null, pars);
            }

            @Override
            public void onResult(PredictResult predictResult) {
                // The view is stored before the caller receives the result, so its key already
                // resolves if onWamaViewClick or onWamaViewExpose is called from inside onResult.
                String key = predictResult.getScene() + "_" + System.currentTimeMillis();
                mWamaViews.put(key, predictResult.getWamaView());
                WAMAResult result = new WAMAResult(predictResult.getScene(), predictResult.getScore(),
                        predictResult.getData(), predictResult.getExtra(), key);
                callback.onResult(result);
                // 返回了推理结果
                String jsonRes = predictResult.toString();
                // Success is reported with "1" and the result's toString text as the payload.
                EndSmartHelper.reportComputeResult(moduleName, "1", jsonRes);

                Map<String, String> pars = WamaModuleStatHelper.createParams();
                WamaModuleStatHelper.appendModuleParams(pars, moduleName);
                pars.put("success", "1");
                pars.put("model_name", moduleName);
                // As on the error path, any exception while adding the score or scene is swallowed
                // so the stat is still sent.
                try {
                    pars.put("score", String.valueOf(predictResult.getScore()));
                    pars.put("scene", predictResult.getScene());
                } catch (Exception e) {

                }
                StatAgent.customStat(null, 19999,
                        "predict_result", "", null, null, pars);
            }
        });

        // This start stat is built after predict has been called, and it carries no success field.
        Map<String, String> pars = WamaModuleStatHelper.createParams();
        WamaModuleStatHelper.appendModuleParams(pars, moduleName);
        pars.put("model_name", moduleName);
        StatAgent.customStat(null, 19999,
                "predict_start", "", null, null, pars);
    }


    @Override
    public void predictShowView(final String moduleName, final Map<String, Object> images, final PredictCallback callback) {
        // When the feature is off, only a show stat with both flags false is logged, and the
        // callback is not called.
        if (!EndSmartHelper.isIntelligentEnabled()) {
            WamaStatLogger.logPredictShow(moduleName, false, false);
            return;
        }
        // The second stat flag shows whether the feature is on. The third shows whether the run
        // was deferred: false here, and true when the run comes from the init callback below.
        if (EndSmartHelper.isEngineReady()) {
            WamaStatLogger.logPredictShow(moduleName, true, false);
            predict(moduleName, images, callback);
        } else {
            EndSmartHelper.addReadyCallback(new InitCallback2() {
                @Override
                public void onSuccess() {
                    WamaStatLogger.logPredictShow(moduleName, true, true);
                    predict(moduleName, images, callback);
                    // The one-shot callback removes itself from EndSmartHelper's ready callbacks
                    // once it has run.
                    EndSmartHelper.removeReadyCallback(this);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void runCompute(String mname, Map<String, Object> imageMap, ComputeCallback callback) {
        // Returns without calling the callback when the feature is disabled.
        if (!EndSmartHelper.isIntelligentEnabled()) {
            return;
        }
        if (EndSmartHelper.isEngineReady()) {
            EndSmartHelper.runCompute(mname, imageMap, callback);
        } else {
            // Same deferral as predictShowView: the compute runs once on init success, then the
            // callback removes itself; on init failure nothing runs.
            EndSmartHelper.addReadyCallback(new InitCallback2() {
                @Override
                public void onSuccess() {
                    EndSmartHelper.runCompute(mname, imageMap, callback);
                    EndSmartHelper.removeReadyCallback(this);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void runImageAlgo(String algoName, Map<String, Object> params, ImageAlgoCallback callback) {
        // Delegated directly, with no enabled or readiness check.
        EndSmartHelper.runImageAlgo(algoName, params, callback);
    }

    @Override
    public void addBuggyFreeTask(String mname) {
        com.taobao.mrt.thread.a_2.h().f(mname);
    }

    @Override
    public void connectDebug(String host) {
        // Non-debug builds only show a toast saying MNN debugging is unsupported, then return.
        if (!FeatureFlags.DEBUG_BUILD) {
            ToastManager.getInstance().showToast("不支持MNN调试，请使用相关调试包", Toast.LENGTH_LONG);
            return;
        }

        // Reflection avoids a compile-time dependency on the debug workbench. If the classes are
        // absent or the call throws, the Throwable is swallowed and no "connecting" toast appears.
        try {
            Class cx = Class.forName("com.taobao.android.mnndebug.workbench.MNNWB");
            Class cx2 = Class.forName("com.taobao.android.mnndebug.workbench.ConnectCallback");
            Method method = cx.getDeclaredMethod("startConnectToServer", String.class, cx2);
            method.setAccessible(true);
            // This is a static call with a null ConnectCallback, so the connection outcome is not
            // reported back here.
            method.invoke(null, host, null);
            ToastManager.getInstance().showToast("connecting: " + host, Toast.LENGTH_LONG);
        } catch (Throwable th) {
        }
    }

    @Override
    public void init(Application context, InitCallback2 callback) {
        // An engine that is already ready gets onSuccess at once and leaves mInit unchanged.
        // Otherwise mInit is set and installation starts with the caller's callback.
        if (EndSmartHelper.isEngineReady()) {
            // 已经初始化好了
            callback.onSuccess();
            return;
        }
        mInit = true;
        EndSmartHelper.startInstall(context, callback);
    }

    @Override
    public boolean initComplete() {
        return EndSmartHelper.isEngineReady();
    }

    @Override
    public String getValue(String namespace, String key) {
        return com.tmall.android.dai.c_2.c(namespace, key);
    }

    @Override
    public boolean put(String namespace, String key, String value) {
        com.tmall.android.dai.c_2.d(namespace, key, value);
        // Returns true regardless of how the storage call went; putToMemory instead returns the
        // delegate's result.
        return true;
    }

    @Override
    public String getMemoryValue(String namespace, String key) {
        return com.tmall.android.dai.c_2.b(namespace, key);
    }

    @Override
    public boolean putToMemory(String namespace, String key, String value) {
        return com.tmall.android.dai.c_2.f(namespace, key, value);
    }

    @Override
    public String getDiskValue(String namespace, String key) {
        return com.tmall.android.dai.c_2.a(namespace, key);
    }

    @Override
    public boolean putToDisk(String namespace, String key, String value) {
        com.tmall.android.dai.c_2.e(namespace, key, value);
        // Like put, this returns true regardless of how the storage call went.
        return true;
    }

    @Override
    public void loadManifest(ManifestCallback callback) {
        // Only registers the callback with EndSmartHelper as pending; no manifest load is started
        // here.
        EndSmartHelper.addPendingCallback(callback);
    }

    @Override
    public void resetInitFlag() {
        mInit = false;
    }

    @Override
    public void onWamaViewClick(String viewId) {
        // Blank ids and ids with no stored view are ignored. The view stays in the map, so it can
        // be clicked again.
        if (!StringUtils2.isBlank(viewId) && mWamaViews.get(viewId) != null) {
            WamaView wamaView = mWamaViews.get(viewId);
            wamaView.onClick();
        }
    }

    @Override
    public void onWamaViewExpose(String viewId) {
        // Uses the same lookup as onWamaViewClick, with ids taken from the WAMAResult keys
        // produced in predict.
        if (!StringUtils2.isBlank(viewId) && mWamaViews.get(viewId) != null) {
            WamaView wamaView = mWamaViews.get(viewId);
            wamaView.onExpose();
        }
    }

    @Override
    public boolean isExecutorPrepare(String mnn_model_id) {
        // Asks EndSmartHelper.isModuleReady, which differs from moduleReady's task-description
        // check.
        return EndSmartHelper.isModuleReady(mnn_model_id);
    }

    @Override
    public void registerComputeListener(final String moduleName, final ComputeListener listener) {
        // Wraps the caller's listener in a new adapter that forwards each result unchanged,
        // registered under the module name.
        EndSmartHelper.addResultListener(
                new EndSmartHelper.ResultListener() {
                    @Override
                    public void onResult(String mnn_model_id, boolean success, Map<String, Object> retMap) {
                        listener.onResult(mnn_model_id, success, retMap);
                    }
                }, moduleName
        );
    }

    @Override
    public void unregisterComputeListener(String moduleName, ComputeListener listener) {
        EndSmartHelper.removeResultListener(new EndSmartHelper.ResultListener() {
            @Override
            public void onResult(String mnn_model_id, boolean success, Map<String, Object> retMap) {
                listener.onResult(mnn_model_id, success, retMap);
            }
        }, moduleName);
    }

    @Override
    public void registerInitListener(InitCallback2 callback) {
        // Adds the callback to EndSmartHelper's ready callbacks even when the engine is already
        // ready.
        EndSmartHelper.addReadyCallback(callback);
    }

    public String getGPUFilePath(String mname){
        File filesDir = AppContextHolder.getAppContext().getFilesDir();
        // Builds the cache path inside the app files directory; for example, module "seg" with
        // files directory /files gives /files/__seg_cache.temp.
        return filesDir+"/__"+mname+"_cache.temp";
    }

    public boolean isGPUReady(String mname){
        String gpuFilePath = getGPUFilePath(mname);
        File file = new File(gpuFilePath);
        // A cache file that exists but is empty counts as not ready.
        return file.exists() && file.length() > 0;
    }

    @Override
    public boolean moduleResourceReady(String moduleName) {
        // Delegates to ModuleResourceChecker, which caches each positive result per module name.
        return ModuleResourceChecker.isResourceReady(moduleName);
    }

    @Override
    public boolean usable() {
        // Reflects only the intelligent-feature switch, not whether the engine is ready.
        return EndSmartHelper.isIntelligentEnabled();
    }
}
