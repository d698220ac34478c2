/*
 * Serves as the single entry point for the WamaApi features. The constructor picks one backing
 * implementation, and every interface method forwards to it unchanged, passing arguments, return
 * values and callbacks straight through. In an active runtime state it always uses WamaApiImpl;
 * otherwise a local setting flag or a remote config switch selects MultiProcessWalleImpl. The
 * choice is made once, when the holder first creates the singleton, and impl is never reassigned,
 * so later changes to the flag or config do not affect the existing instance.
 */
package com.alrivik.feature.wama;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.feature.wama.callback.ManifestCallback;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;
import com.alrivik.feature.wama.callback.PreDownloadCallback;
import com.alrivik.feature.wama.callback.PredictCallback;
import com.alrivik.model.SettingFlags;

import runtime.AppRuntimeState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WalleServiceProxy implements WamaApi {

    public static WalleServiceProxy getInstance() {
        return WalleServiceHolder.getInstance();
    }

    /**
     * Assigned only in the constructor; isMultiProcess reports which branch was taken.
     */
    private WamaApi impl;


    public WalleServiceProxy() {
        // This check comes first, so in that state the setting flag and config below are not read
        // at all.
        if (AppRuntimeState.isActive()) {
            impl = new WamaApiImpl();
        } else {
            // Either source is enough. The setting defaults to false and the config value to "0",
            // so when neither is set the else branch uses WamaApiImpl.
            if (SettingFlags.getBoolean("walle_single_process", false) || "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("walle_use_single_process", "0"))) {
                // 走多进程
                impl = new MultiProcessWalleImpl();
            } else {
                impl = new WamaApiImpl();
            }
        }
    }

    @Override
    public void addBuggyFreeTask(String taskName) {
        impl.addBuggyFreeTask(taskName);
    }

    /**
     * Tells whether calls go through MultiProcessWalleImpl, the client that MultiWalleRestarter
     * reruns tasks on.
     */
    public boolean isMultiProcess() {
        return impl instanceof MultiProcessWalleImpl;
    }

    @Override
    public void connectDebug(String ip) {
        impl.connectDebug(ip);
    }

    @Override
    public void destroyMNNCVExecutor() {
        // Each of the two destroyMNNCVExecutor overloads forwards to the matching impl overload,
        // so impl decides which executors are released.
        impl.destroyMNNCVExecutor();
    }

    @Override
    public List<String> getAllModules() {
        // Like every getter here, the result comes straight from impl, null included, with no
        // checks or caching.
        return impl.getAllModules();
    }

    @Override
    public Bitmap getBitmapFromMNNCVImage(Map<String, Object> matrix, String node) {
        return impl.getBitmapFromMNNCVImage(matrix, node);
    }

    @Override
    public String getDiskValue(String key, String defaultValue) {
        return impl.getDiskValue(key, defaultValue);
    }

    @Override
    public String getMemoryValue(String key, String defaultValue) {
        return impl.getMemoryValue(key, defaultValue);
    }

    @Override
    public List<String> getModuleDownloadUrl(String module) {
        return impl.getModuleDownloadUrl(module);
    }

    @Override
    public Map<String, String> getModuleInfoBy(String module) {
        return impl.getModuleInfoBy(module);
    }

    @Override
    public String getValue(String key, String defaultValue) {
        return impl.getValue(key, defaultValue);
    }

    @Override
    public boolean initComplete() {
        return impl.initComplete();
    }

    @Override
    public boolean isExecutorPrepare(String taskPipeLine) {
        return impl.isExecutorPrepare(taskPipeLine);
    }

    @Override
    public boolean isSupported() {
        return impl.isSupported();
    }

    @Override
    public boolean isGpuReady(String module) {
        return impl.isGpuReady(module);
    }

    @Override
    public String getGpuFilePath(String module) {
        return impl.getGpuFilePath(module);
    }

    @Override
    public void loadManifest(ManifestCallback callback) {
        impl.loadManifest(callback);
    }

    @Override
    public Object wrapBitmapAsImage(Bitmap bitmap, String key) {
        return impl.wrapBitmapAsImage(bitmap, key);
    }

    @Override
    public boolean moduleReady(String module) {
        return impl.moduleReady(module);
    }

    @Override
    public boolean moduleResourceReady(String module) {
        return impl.moduleResourceReady(module);
    }

    /**
     * Initialisation state lives in impl, so initComplete and resetInitFlag query and reset the
     * same implementation this starts.
     */
    @Override
    public void initAsync(DAIStateListener onResult) {
        impl.initAsync(onResult);
    }

    @Override
    public Object wrapByteArrayAsImage(byte[] bytes, int width, int height, int type, int rotate, String key) {
        return impl.wrapByteArrayAsImage(bytes, width, height, type, rotate, key);
    }

    @Override
    public void onWamaViewClick(String scene) {
        impl.onWamaViewClick(scene);
    }

    @Override
    public void onWamaViewExpose(String scene) {
        impl.onWamaViewExpose(scene);
    }

    @Override
    public void preDownloadTask(String taskPipeLine, Priority priority) {
        // PreDownloadManager sends all of its downloads through this method.
        impl.preDownloadTask(taskPipeLine, priority);
    }

    @Override
    public void preDownloadTaskWithCallback(List<String> taskPipeLines, Priority priority, PreDownloadCallback preDownloadCallback) {
        impl.preDownloadTaskWithCallback(taskPipeLines, priority, preDownloadCallback);
    }

    /**
     * callback may be null, as annotated, and is passed on without wrapping.
     */
    @Override
    public void preLoadMNNCVTask(LinkedList<String> taskPipeLineSet, @Nullable MNNCVPreloadCallback callback) {
        impl.preLoadMNNCVTask(taskPipeLineSet, callback);
    }

    @Override
    public void predictShowView(String pipeLine, Map<String, Object> params, PredictCallback callback) {
        impl.predictShowView(pipeLine, params, callback);
    }

    /**
     * put, putToDisk and putToMemory return impl's boolean as is; the proxy does not decide where
     * values are stored.
     */
    @Override
    public boolean put(String key, String value, String taskPipeLine) {
        return impl.put(key, value, taskPipeLine);
    }

    @Override
    public boolean putToDisk(String key, String value, String taskPipeLine) {
        return impl.putToDisk(key, value, taskPipeLine);
    }

    @Override
    public boolean putToMemory(String key, String value, String taskPipeLine) {
        return impl.putToMemory(key, value, taskPipeLine);
    }

    @Override
    public void resetInitFlag() {
        impl.resetInitFlag();;
    }

    @Override
    public void runCompute(String algorithm, Map<String, Object> params, ComputeCallback callback) {
        impl.runCompute(algorithm, params, callback);
    }

    /**
     * MultiWalleRestarter reruns tasks by calling MultiProcessWalleImpl.runImageAlgo directly, not
     * through this proxy.
     */
    @Override
    public void runImageAlgo(String taskPipeLine, Map<String, Object> params, ImageAlgoCallback callback) {
        impl.runImageAlgo(taskPipeLine, params, callback);
    }

    @Override
    public boolean usable() {
        return impl.usable();
    }

    @Override
    public Object wrapBitmapToMNNCVImage(Bitmap bitmap) {
        return impl.wrapBitmapToMNNCVImage(bitmap);
    }

    @Override
    public Object wrapByteToMNNCVImage(byte[] bytes, int format, int rotate, int width, int height) {
        return impl.wrapByteToMNNCVImage(bytes, format, rotate, width, height);
    }

    @Override
    public void destroyMNNCVExecutor(String executorId) {
        impl.destroyMNNCVExecutor(executorId);
    }

    static class WalleServiceHolder {
        /**
         * INSTANCE is built when getInstance first touches this holder class, so the constructor's
         * runtime, flag and config checks run at that moment.
         */
        private static WalleServiceProxy INSTANCE = new WalleServiceProxy();

        static WalleServiceProxy getInstance() {
            return INSTANCE;
        }
    }
}
