/*
 * Receives whether the scan models are ready and then either starts the "scan_file_flow" image
 * algorithm or fails the node. On true it opens a task record and hands the bitmap and callback to
 * PrivacyScanFlowCallback, which then owns recycling the bitmap. On false it recycles the bitmap
 * itself and reports failure with no result.
 */
package com.alrivik.feature.study.privacy;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext;
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;

import java.util.Map;

import io.reactivex.functions.Consumer;

public final class PrivacyScanCompleteConsumer implements Consumer {
    public final PrivacyScanNode node;
    public final NodeContext context;
    public final Map params;
    public final long startTime;
    public final ResultCallback callback;
    public final Bitmap bitmap;

    public PrivacyScanCompleteConsumer(PrivacyScanNode node, NodeContext context, Map params, long startTime,
                                       ResultCallback callback, Bitmap bitmap) {
        this.node = node;
        this.context = context;
        this.params = params;
        this.startTime = startTime;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void accept(Object obj) {
        // The emitted value must be a non-null Boolean, since unboxing null throws.
        boolean ready = (Boolean) obj;
        if (ready) {
            // The returned record key is passed to the flow callback so it can close this same
            // task record.
            String recordKey = WamaTaskRecordHelper.startTask("scan_file_flow", context.sessionId);
            WalleServiceProxy.getInstance().runImageAlgo("scan_file_flow", params,
                    new PrivacyScanFlowCallback(node, startTime, callback, context, recordKey, bitmap));
        } else {
            // The isRecycled check avoids releasing a bitmap twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            callback.onResult(false, context, null);
        }
    }
}
