/*
 * Callback for the remote image job that SmartCorrectNode starts. Each path reports the task
 * finish, then reports success to the node's result callback. It passes the new bitmap when one
 * comes back and otherwise the original holder from the input pair. taskName holds the id returned
 * by startTask.
 */
package app.walle;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Pair;

import app.capture.BitmapHolder;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import app.image2.ImageUtils2;

import java.util.Map;

class WamaBitmapCallback implements ImageAlgoCallback {
    final SmartCorrectNode owner;
    final String taskName;
    final IProcessNode.ResultCallback resultCallback;
    final IProcessNode.NodeContext nodeCallback;
    final Pair originalPair;
    /**
     * The bitmap read from the input holder; it is recycled once a distinct output bitmap exists.
     */
    final Bitmap sourceBitmap;

    WamaBitmapCallback(SmartCorrectNode owner, String taskName, IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeCallback, Pair originalPair, Bitmap sourceBitmap) {
        this.owner = owner;
        this.taskName = taskName;
        this.resultCallback = resultCallback;
        this.nodeCallback = nodeCallback;
        this.originalPair = originalPair;
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public void onData(String id, Map<String, Object> results, Map<String, String> message) {
        WamaTaskRecordHelper.reportTaskFinish("baizheng", this.taskName, true, 0L, message, null, false);
        Bitmap output = null;
        // A missing output_image key means no image came back, so the input holder passes through.
        if (!results.containsKey("output_image")) {
            this.resultCallback.onResult(true, this.nodeCallback, (BitmapHolder) this.originalPair.second);
        } else {
            output = WalleServiceProxy.getInstance().getBitmapFromMNNCVImage(results, "output_image");
            // A mode of 0 means no rotation; any other value is handed to rotateBitmap.
            if (output != null && SmartCorrectNode.getMode(owner) != 0) {
                output = ImageUtils2.rotateBitmap(output, SmartCorrectNode.getMode(owner));
            }

            if (output != null && output != sourceBitmap) {
                // After this the original holder's bitmap must not be used, because only the new
                // output is reported.
                sourceBitmap.recycle();
            }

            // A null output falls back to the input holder, whose bitmap was not recycled on this
            // path.
            if (output == null) {
                ULog.e("camera_process", "positiveBitmap == null");
                resultCallback.onResult(true, nodeCallback, (BitmapHolder) originalPair.second);
            } else {
                resultCallback.onResult(true, nodeCallback, new BitmapHolder(output));
            }
        }
    }

    @Override
    public void onError(String id, int code, String errorMessage) throws RemoteException {
        // Reports the finish with the context's tag and the error message, then still reports
        // success with the input holder so the pipeline continues.
        WamaTaskRecordHelper.reportTaskFinish("baizheng", this.nodeCallback.tag, false, 0L, null, errorMessage, false);
        ULog.e("camera_process", "BITMAP_POSITIVE_TASK onError");
        this.resultCallback.onResult(true, this.nodeCallback, (BitmapHolder) this.originalPair.second);
    }
}
