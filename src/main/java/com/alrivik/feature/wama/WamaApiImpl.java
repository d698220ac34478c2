/*
 * Implements WamaApi over one WamaTransferModule created in the constructor, to which almost every
 * method passes its arguments unchanged. Extra logic lives in a few places: initAsync skips init
 * when it has already completed and turns the module's argument-less error into a fixed reason;
 * runImageAlgo records session steps and swaps the first Bitmap in the argument map for a wrapped
 * image plus its size; wrapBitmapToMNNCVImage converts bitmaps to ARGB_8888 on newer API levels.
 * isSupported answers true without consulting the module.
 */
package com.alrivik.feature.wama;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.Nullable;

import app.context2.AppContextHolder;
import imaging.BitmapConverter;
import app.util5.StringUtils2;

import com.uc.wamafeature.WamaTransferModule;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.feature.wama.callback.InitCallback2;
import com.alrivik.feature.wama.callback.ManifestCallback;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;
import com.alrivik.feature.wama.callback.PreDownloadCallback;
import com.alrivik.feature.wama.callback.PredictCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WamaApiImpl implements WamaApi {

    /**
     * The only state; every method except isSupported goes through it.
     */
    private WamaTransferModule transferModule;

    public WamaApiImpl() {
        this.transferModule = new WamaTransferModule();
    }

    @Override
    public void addBuggyFreeTask(String url){
        transferModule.addBuggyFreeTask(url);
    }

    @Override
    public void connectDebug(String key){
        this.transferModule.connectDebug(key);
    }

    @Override
    public void destroyMNNCVExecutor() {
        this.transferModule.destroyMNNCVExecutor();
    }

    @Override
    public List<String> getAllModules() {
        return this.transferModule.getAllModules();
    }

    @Override
    public Bitmap getBitmapFromMNNCVImage(Map<String, Object> algoArgs, String key) {
        return this.transferModule.getBitmapFromMNNCVImage(algoArgs,key);
    }

    @Override
    public String getDiskValue(String key, String defaultValue) {
        return this.transferModule.getDiskValue(key,defaultValue);
    }

    @Override
    public String getMemoryValue(String key, String defaultValue) {
        return this.transferModule.getMemoryValue(key,defaultValue);
    }

    @Override
    public List<String> getModuleDownloadUrl(String module) {
        return this.transferModule.getModuleDownloadUrl(module);

    }

    @Override
    public Map<String,String> getModuleInfoBy(String module) {
        return this.transferModule.getModuleInfoBy(module);

    }

    @Override
    public String getValue(String pref, String defaultValue) {
        return this.transferModule.getValue(pref, defaultValue);
    }

    @Override
    public boolean initComplete() {
        return this.transferModule.initComplete();
    }

    @Override
    public boolean isExecutorPrepare(String key) {
        return this.transferModule.isExecutorPrepare(key);
    }

    @Override
    public boolean isSupported(){
        return true;
    }

    @Override
    public boolean isGpuReady(String module) {
        return this.transferModule.isGPUReady(module);
    }

    @Override
    public String getGpuFilePath(String module) {
        return this.transferModule.getGPUFilePath(module);
    }

    @Override
    public void loadManifest(ManifestCallback cb) {
        this.transferModule.loadManifest(cb);
    }

    @Override
    public Object wrapBitmapAsImage(Bitmap input, String key) {
        // Uses the module-specific wrapper with no ARGB_8888 conversion, unlike
        // wrapBitmapToMNNCVImage.
        return this.transferModule.wrapBitmapToMNNCVImageByModule(input, key);
    }

    @Override
    public boolean moduleReady(String module) {
        return this.transferModule.moduleReady(module);
    }

    @Override
    public boolean moduleResourceReady(String module) {
        return this.transferModule.moduleResourceReady(module);
    }

    @Override
    public void initAsync(DAIStateListener listener) {
        // When init has already completed, the listener gets onSuccess synchronously on the
        // calling thread and init is not started again.
        if(this.transferModule != null && this.transferModule.initComplete()){
            listener.onSuccess();
            return;
        }
        // Init runs with the application from AppContextHolder, and InitCallback2's onError
        // carries no detail, so the listener always sees the fixed reason walle init failed.
        this.transferModule.init(AppContextHolder.getApplication(), new InitCallback2() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError() {
                listener.onError("walle init failed");
            }
        });
    }

    @Override
    public Object wrapByteArrayAsImage(byte[] data, int w, int h, int imageType, int stride, String key) {
        return this.transferModule.wrapByteToMNNCVImageByModule(data, w, h, imageType, stride,key);
    }

    @Override
    public void onWamaViewClick(String viewName) {
        this.transferModule.onWamaViewClick(viewName);
    }

    @Override
    public void onWamaViewExpose(String viewName) {
        this.transferModule.onWamaViewExpose(viewName);
    }

    @Override
    public void preDownloadTask(String key,Priority priority) {
        this.transferModule.preDownloadTask(key,priority);
    }

    @Override
    public void preDownloadTaskWithCallback(List<String> keyList,Priority priority, PreDownloadCallback listener) {
        this.transferModule.preDownloadTaskWithCallback(keyList, priority, listener);
    }

    @Override
    public void preLoadMNNCVTask(LinkedList<String> keyList, @Nullable MNNCVPreloadCallback listener) {
        this.transferModule.preLoadMNNCVTask(keyList,listener);
    }

    @Override
    public void predictShowView(String viewName, Map<String, Object> data, PredictCallback listener) {
        this.transferModule.predictShowView(viewName, data, listener);
    }

    @Override
    public boolean put(String key, String value, String pref) {
        return this.transferModule.put(key,value,pref);
    }

    @Override
    public boolean putToDisk(String key, String value, String pref) {
        return this.transferModule.putToDisk(key,value,pref);
    }

    @Override
    public boolean putToMemory(String key, String value, String pref) {
        return this.transferModule.putToMemory(key,value,pref);
    }

    @Override
    public void resetInitFlag() {
        this.transferModule.resetInitFlag();
    }

    @Override
    public void runCompute(String algo, Map<String, Object> data, ComputeCallback callback) {
        this.transferModule.runCompute(algo,data,callback);
    }

    @Override
    public void runImageAlgo(String algo, Map<String, Object> data, ImageAlgoCallback callback) {
        // Stays empty unless data holds module_task_session_id; a blank id turns off both step
        // records below.
        String taskSessionId = "";
        if(data != null && data.containsKey("module_task_session_id")){
            // toString lets any value type serve as the id, such as a number.
            taskSessionId = data.get("module_task_session_id").toString();
        }
        if(!StringUtils2.isBlank(taskSessionId)) {
            // Marks the start of argument preparation for this session; module_run_alg below marks
            // the hand-off to the module.
            WamaTaskRecordHelper.recordStep(taskSessionId, "build_args");
        }

        Map.Entry<String, Object> bitmapKey = null;
        // Only the first Bitmap value found is wrapped; break ends the scan, so which one is first
        // depends on the map's iteration order.
        for (Map.Entry<String, Object> kv : data.entrySet()) {
            if (kv.getValue() instanceof Bitmap) {
                bitmapKey = kv;
                break;
            }
        }
        if (bitmapKey != null) {
            Bitmap bitmap = (Bitmap) bitmapKey.getValue();
            // The map is changed only after the loop ends, so the entry set is not modified while
            // being iterated; the Bitmap is wrapped for the module named by algo.
            data.put(bitmapKey.getKey(), this.transferModule.wrapBitmapToMNNCVImageByModule(bitmap, algo));
            // 记录图像宽高与维度
            data.put("_width", bitmap.getWidth());
            data.put("_height", bitmap.getHeight());
            // Example: a 640x480 Bitmap under img leaves img holding the wrapped image, with
            // _width 640, _height 480 and _dim 4.
            data.put("_dim", 4);
        }

        if(!StringUtils2.isBlank(taskSessionId)) {
            WamaTaskRecordHelper.recordStep(taskSessionId, "module_run_alg");
        }
        // The callback goes to the module untouched, and the wrapped image stays in the caller's
        // map afterwards.
        this.transferModule.runImageAlgo(algo,data,callback);
    }

    @Override
    public boolean usable() {
        return this.transferModule.usable();
    }

    @Override
    public Object wrapBitmapToMNNCVImage(Bitmap bitmap) {
        Bitmap argbBimap = null;
        // Example: an RGB_565 bitmap on API 28 goes through BitmapConverter.toArgb8888 before
        // wrapping; on API 24, or when it is already ARGB_8888, it is not converted.
        if (Build.VERSION.SDK_INT >= 26 && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            argbBimap = BitmapConverter.toArgb8888(bitmap);
        }
        // If conversion was skipped or returned null, the original bitmap is wrapped.
        return this.transferModule.wrapBitmapToMNNCVImage(argbBimap != null ? argbBimap : bitmap);
    }

    @Override
    public Object wrapByteToMNNCVImage(byte[] data, int w, int h, int imageType, int stride) {
        return this.transferModule.wrapByteToMNNCVImage(data, w, h, imageType, stride);
    }

    @Override
    public void destroyMNNCVExecutor(String module) {
        this.transferModule.destroyMNNCVExecutor(module);
    }
}
