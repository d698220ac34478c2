/*
 * Starts topic detection in two steps on ThreadManager queues. detectInBackground posts a
 * DetectImageTask with a 2000 ms delay; that task may compress the bitmap and, through
 * DetectResultTask, later call preloadModels. preloadModels loads each path in order through
 * UploadFacade and collects the non-empty results. It hands the list to the callback on
 * completion, or null on error.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照题目检测核心类
 */
public class TopicPrefetchLauncher {
    /**
     * 执行题目检测
     * @param bitmap 待检测的bitmap
     * @param maxSide 压缩后的最大边
     * @param callback 异步结果回调
     */
    public static void detectInBackground(
            Bitmap bitmap,
            String originPath,
            long byteCount,
            int maxSide,
            @TopicPrefetchHelper.CD_KEY String cmsKey,
            @TopicPrefetchHelper.DEFAULT_CD_VALUE String defaultValue,
            ThreadManager.RunnableEx<List<String>> callback) {
        // The bitmap is also checked inside DetectImageTask, since it can be recycled during the
        // 2000 ms delay.
        if (bitmap == null || bitmap.isRecycled()) {
            callback.setArg(null);
            callback.run();
            return;
        }
        DetectImageTask task =
                new DetectImageTask(bitmap, callback, cmsKey, defaultValue, byteCount, maxSide,originPath);
        ThreadManager.postDelayed(1, task, 2000L);
    }


    public static void preloadModels(String preloadModelPath, String modelPath, ThreadManager.RunnableEx<List<String>> callback) {
        ArrayList<String> models = new ArrayList<>();
        // modelPath is always first in the list, and preloadModelPath is appended only when
        // non-empty.
        models.add(modelPath);
        if (!TextUtils.isEmpty(preloadModelPath)) {
            models.add(preloadModelPath);
        }
        ArrayList<String> results = new ArrayList<>();
        // concatMap runs the loads one after another in list order, so results keep that order
        // with empty entries dropped. Each path's errors are already turned into "", so the error
        // consumer fires only for failures outside those per-path observables.
        io.reactivex.Observable.fromArray(models.toArray(new String[0]))
                .concatMap(new PathObservableMapper())
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getExecutor()))
                .subscribe(new NonEmptyStringCollector(results),
                        new ErrorFallbackConsumer(callback),
                        new ResultCallbackAction(callback, results));
    }
}
