/*
 * Declares the feature's contract for the on-device inference engine. It covers initialization and
 * readiness checks, namespaced key-value storage (general, memory-only and disk-only), module
 * pre-download and preload, compute, image-algorithm and prediction runs, MNNCV image wrapping,
 * and click and expose hooks for predicted views. WamaTransferModule implements it; there, many
 * calls made before the engine is ready queue themselves as init callbacks.
 */
package com.uc.wamafeature;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.ComputeListener;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.feature.wama.callback.InitCallback2;
import com.alrivik.feature.wama.callback.ManifestCallback;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;
import com.alrivik.feature.wama.callback.PreDownloadCallback;
import com.alrivik.feature.wama.callback.PredictCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface WamaModule {

    /**
     * In WamaTransferModule, an engine that is already ready gets onSuccess at once; otherwise
     * installation starts and receives this callback.
     */
    void init(Application context,
              InitCallback2 callback);


    /**
     * True only once the engine reports ready, not merely after init was called.
     */
    boolean initComplete();

    /**
     * The three storage pairs take the same namespace and key; the memory and disk variants each
     * target a single store.
     */
    String getValue(String namespace,String key);

    boolean put(String namespace,String key,String value);

    String getMemoryValue(String namespace,String key);

    boolean putToMemory(String namespace,String key,String value);

    String getDiskValue(String namespace,String key);

    boolean putToDisk(String namespace,String key,String value);

    void loadManifest(ManifestCallback callback);

    /**
     * Both pre-download methods wait for a successful init when they are called early, and run
     * immediately otherwise.
     */
    void preDownloadTask(String mname, Priority priority);

    void preDownloadTaskWithCallback(List<String> mnames,Priority priority,PreDownloadCallback callback);

    /**
     * In WamaTransferModule this only clears the init flag; the engine itself is not touched.
     */
    void resetInitFlag();

    /**
     * 运行mnn任务
     */
    void runCompute(String mname,Map<String,Object> imageMap,ComputeCallback callback);

    void runImageAlgo(String algoName,Map<String,Object> params,ImageAlgoCallback callback);

    /**
     * Takes the module name as its only argument.
     */
    void addBuggyFreeTask(String mname);

    void connectDebug(String host);

        List<String> getAllModules();
        List<String> getModuleDownloadUrl(String name);
        Map<String, String> getModuleInfoBy(String key);
        /**
         * moduleReady only means a task description exists. moduleResourceReady also requires the
         * model and resource files to be usable.
         */
        boolean moduleReady(String mname);
        boolean moduleResourceReady(String moduleName);
        /**
         * Reflects the intelligent-feature switch, which also gates runCompute and
         * predictShowView.
         */
        boolean usable();
    /**
     * 包装Bitmap 到 MNNCVImage
     */
    Object wrapBitmapToMNNCVImage(Bitmap bitmap);


    /**
     * 从字节数组构造图像
     */
    Object wrapByteToMNNCVImage(byte[] bytes, int width, int height, int bytesPerRow, int pixelFormat);

    void destroyMNNCVExecutor();
    /**
     * The no-argument form releases every executor; this form releases only the named module's
     * executor.
     */
    void destroyMNNCVExecutor(String mname);
    /**
     * Make sure whether the object is MNNCVImage.
     *
     * @param params        The object map.
     * @param mnnImageName  The key of the object.
     * @return True or false.
     */
    boolean isMNNCVImage(Map<String, Object> params, String mnnImageName);

    /**
     * Get bitmap from relative mnn object.
     *
     * @param params        The object map.
     * @param mnnImageName  The key of the object.
     * @return The bitmap from relative mnn object.
     */
    Bitmap getBitmapFromMNNCVImage(Map<String, Object> params, String mnnImageName);

    /**
     * The callback may be null; in that case no preload result is reported back.
     */
    void preLoadMNNCVTask(LinkedList<String> manifestList, @Nullable MNNCVPreloadCallback callback);

    /**
     * Each result carries a key for the stored view, which callers later pass to onWamaViewClick
     * or onWamaViewExpose.
     */
    void predictShowView(String mname, Map<String, Object> paramsMap, final PredictCallback callback);

    void onWamaViewClick(String viewId);
    void onWamaViewExpose(String viewId);
    /**
     * Answered by the engine helper's per-module readiness, which is separate from moduleReady.
     */
    boolean isExecutorPrepare(String id);

    /**
     * The listener is registered under the given model id and receives each compute result for it.
     */
    void registerComputeListener(String mnn_model_id,ComputeListener listener);

    void unregisterComputeListener(String mnn_model_namel,ComputeListener listener);
    /**
     * The callback is added to the ready callbacks even when the engine is already ready.
     */
    void registerInitListener(InitCallback2 callback);

}
