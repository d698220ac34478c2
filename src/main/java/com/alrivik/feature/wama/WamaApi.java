/*
 * Declares the feature's facade: module download, readiness and GPU checks, wrapping bitmaps and
 * byte buffers as MNNCVImage objects, running compute, image-algorithm and view-prediction tasks
 * that report through callbacks, and key-value reads and writes through put, putToDisk and
 * putToMemory. WamaApiImpl implements it by delegating to a WamaTransferModule.
 */
package com.alrivik.feature.wama;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.feature.wama.callback.ManifestCallback;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;
import com.alrivik.feature.wama.callback.PreDownloadCallback;
import com.alrivik.feature.wama.callback.PredictCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface WamaApi {


    void addBuggyFreeTask(String url);

    void connectDebug(String url);

    void destroyMNNCVExecutor();

    List<String> getAllModules();

    Bitmap getBitmapFromMNNCVImage(Map<String, Object> stringObjectMap, String moduleName);

    String getDiskValue(String key, String group);

    String getMemoryValue(String key, String group);

    List<String> getModuleDownloadUrl(String module);

    Map<String,String> getModuleInfoBy(String module);

    String getValue(String key, String group);

    boolean initComplete();

    boolean isExecutorPrepare(String module);

    /**
     * WamaApiImpl always returns true here.
     */
    boolean isSupported();

    boolean isGpuReady(String module);

    String getGpuFilePath(String module);

    void loadManifest(ManifestCallback cb);

    Object wrapBitmapAsImage(Bitmap input, String moduleName);

    boolean moduleReady(String module);


    boolean moduleResourceReady(String module);


    /**
     * In WamaApiImpl the listener may be called before this returns, when init has already
     * completed.
     */
    void initAsync(DAIStateListener listener);


    Object wrapByteArrayAsImage(byte[] data, int w, int h, int imageType, int stride, String algo);


    void onWamaViewClick(String viewName);


    void onWamaViewExpose(String viewName);


    void preDownloadTask(String key, Priority priority);


    void preDownloadTaskWithCallback(List<String> keyList, Priority priority, PreDownloadCallback listener);


    void preLoadMNNCVTask(LinkedList<String> keyList, @Nullable MNNCVPreloadCallback listener);

    void predictShowView(String viewName, Map<String, Object> data, PredictCallback listener);


    boolean put(String key, String value, String group);


    boolean putToDisk(String key, String value, String group);


    boolean putToMemory(String key, String value, String group);

    void resetInitFlag();

    void runCompute(String algo, Map<String, Object> data, ComputeCallback callback);

    /**
     * In WamaApiImpl the data map must be mutable: its first Bitmap entry is replaced with a
     * wrapped image and _width, _height and _dim are added.
     */
    void runImageAlgo(String algo, Map<String, Object> data, ImageAlgoCallback callback);


    boolean usable();

    /**
     * Unlike wrapBitmapAsImage, WamaApiImpl takes no module name here and first converts
     * non-ARGB_8888 bitmaps on API 26 and above.
     */
    Object wrapBitmapToMNNCVImage(Bitmap bitmap);


    Object wrapByteToMNNCVImage(byte[] data, int w, int h, int imageType, int stride);

    void destroyMNNCVExecutor(String algo);

}
