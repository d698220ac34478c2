/*
 * Handles the result of the "scan_file_flow" algorithm for one image. On success it closes the
 * task record, frees the input bitmap and extracts the output bitmap. It then reports timing,
 * stores the output id in the node context for PrivacyProcessNode, and passes a saved cache entry
 * of the output to the node callback. Every failure path reports false with no result: a missing
 * output image, a failed save or an algorithm error.
 */
package com.alrivik.feature.study.privacy;

import android.graphics.Bitmap;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext;
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.text.DecimalFormat;
import java.util.Map;

class PrivacyScanFlowCallback implements ImageAlgoCallback {

    private final NodeContext context;
    private final ResultCallback callback;
    /**
     * Passed in from PrivacyScanCompleteConsumer; the durations reported here are measured from
     * it.
     */
    private final long startTime;
    private final PrivacyScanNode owner;
    private final String recordKey;
    private final Bitmap bitmap;

    PrivacyScanFlowCallback(PrivacyScanNode owner, long startTime, ResultCallback callback,
                            NodeContext context, String recordKey, Bitmap bitmap) {
        this.owner = owner;
        this.startTime = startTime;
        this.callback = callback;
        this.context = context;
        this.recordKey = recordKey;
        this.bitmap = bitmap;
    }

    @Override
    public void onData(String type, Map<String, Object> output, Map<String, String> costTime) {
        // Without output_image there is nothing to cache. The input bitmap is still recycled on
        // this path.
        if (!output.containsKey("output_image")) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            PrivacyStatReporter.reportFinishRun(false, System.currentTimeMillis() - startTime,
                    "0", "no output image");
            ULog.i("PrivacyScanFlow", "no output image");
            callback.onResult(false, context, null);
            WamaTaskRecordHelper.reportTaskFinish("scan_file_flow", recordKey, false, 0L, costTime,
                    "no_output_image",false);
            return;
        }
        // The record is closed as successful once an output image exists, before that image is
        // decoded or saved.
        WamaTaskRecordHelper.reportTaskFinish("scan_file_flow", recordKey, true, 0L, costTime, null,false);
        // The input bitmap is no longer needed once the algorithm has produced an output.
        if (bitmap != null) {
            bitmap.recycle();
        }
        // This local shadows the field, so from here on bitmap means the output image, not the
        // input.
        Bitmap bitmap = WalleServiceProxy.getInstance().getBitmapFromMNNCVImage(output, "output_image");

        DecimalFormat df = new DecimalFormat("#.#");
        // "#.#" keeps at most one decimal: 12.34 gives "12.3" and 12.0 gives "12".
        String costNumber = df.format(output.get("cost"));
        // Empty when the algorithm returns no id.
        String outputImageId = output.containsKey("output_image_id") ? output.get("output_image_id").toString() : "";
        PrivacyStatReporter.reportFinishRun(true, System.currentTimeMillis() - startTime,
                costNumber, "");

        String remoteUrl = "http://" + outputImageId;
        // Reporting is wrapped so that an error in it cannot stop the result from being cached and
        // delivered.
        try {
            PrivacyScanNode.reportIntentionInfo(owner, output, context.statInfo, remoteUrl);
            PrivacyScanNode.reportLog(owner, output);
        } catch (Throwable throwable) {
            throwable.toString();
        }
        // PrivacyProcessNode later reads this key to register the result.
        context.cache.put("output_image_id", remoteUrl);
        // Saved at quality 0.95 to a new temp path for the "common" business; a null return means
        // the save failed.
        CacheItem.SmartImageCache localCache = ProImageUtils.saveToCache(bitmap, 0.95f,
                TempImageSaver.forBusiness("common").newTempFilePath());

        if (localCache != null) {
            callback.onResult(true, context, localCache);
        } else {
            ULog.i("PrivacyScanFlow", "Cannot convert bitmap to cache");
            callback.onResult(false, context, null);
        }
    }

    @Override
    public void onError(String type, int code, String msg) {
        // No cost map exists on this path, so null is passed.
        WamaTaskRecordHelper.reportTaskFinish("scan_file_flow", recordKey, false, 0L, null,
                msg,false);
        if (bitmap != null) {
            bitmap.recycle();
        }

        // The error text joins code and message: code 3 with "timeout" gives "3,timeout".
        PrivacyStatReporter.reportFinishRun(false, System.currentTimeMillis() - startTime,
                "0", code + "," + msg);
        callback.onResult(false, context, null);
    }
}
