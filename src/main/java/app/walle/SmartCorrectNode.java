/*
 * Pipeline node that sends an image and its detected points to a remote image algorithm and
 * reports the image that comes back. processInner waits for WalleHelper.checkReady, builds an
 * argument map from the (SmartDetResult, BitmapHolder) pair and calls runImageAlgo. The
 * WamaBitmapCallback it passes reports the result and applies the rotation set through mode. When
 * the service is not ready, the input holder passes through as a success; a null bitmap is
 * reported as a failure.
 */
package app.walle;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;

import scan.wama.WalleHelper;

import app.capture.BitmapHolder;
import app.scan.detect.SmartDetResult;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.util.HashMap;
import java.util.Vector;

public class SmartCorrectNode<Global> extends IProcessNode {
    /**
     * Sent as width_ratio only when greater than zero; the default 0 leaves the argument out.
     */
    private float widthRatio = 0.0F;
    /**
     * A non-zero value is passed by WamaBitmapCallback as the rotation argument for the output
     * bitmap; 0 leaves the output as returned.
     */
    private int mode = 0;

    public SmartCorrectNode() {
        super("smart_correct");
    }

    /**
     * Static accessor that WamaBitmapCallback uses to read the private mode.
     */
    static int getMode(SmartCorrectNode node) {
        return node.mode;
    }

    public SmartCorrectNode<Global> setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public SmartCorrectNode<Global> setWidthRatio(float ratio) {
        this.widthRatio = ratio;
        return this;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object o, @NonNull IProcessNode.ResultCallback callback) {
        Pair pair = (Pair) o;
        WalleHelper.checkReady(true).subscribe((result) -> {
            SmartCorrectNode self = this;
            self.getClass();
            if (result) {
                String taskName = "baizheng";
                // The id returned here is passed to the callback, which uses it when reporting a
                // successful finish.
                String traceId = WamaTaskRecordHelper.startTask(taskName, null);
                Bitmap origin = ((BitmapHolder) pair.second).getBitmap();
                if (origin == null) {
                    ULog.e("camera_process", "smartDetInfoBitmapDataPair.second.getBitmap() == null");
                    // Reports false with the input holder instead of a Pair.
                    callback.onResult(false, context, (BitmapHolder) pair.second);
                    return;
                }
                HashMap<String, Object> args = new HashMap<>();
                Bitmap argb8888 = null;
                // On API 26 and above a bitmap not in ARGB_8888 is converted to a separate copy;
                // origin stays the bitmap that the callback may later recycle.
                if (Build.VERSION.SDK_INT >= 26 && origin.getConfig() != Bitmap.Config.ARGB_8888) {
                    argb8888 = ProImageUtils.ensureArgb8888(origin);
                }
                Vector<Float> points = new Vector<>();
                float[] axis = ((SmartDetResult) pair.first).getPoints();

                // The flat float array is copied into a Vector of boxed floats for input_points.
                for (float p : axis) {
                    points.add(p);
                }

                // Uses the converted copy when one was made, otherwise the original bitmap.
                args.put("input_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(argb8888 == null ? origin : argb8888));
                args.put("input_format", 0);
                args.put("task_type", 1);
                args.put("input_points", points);
                if (self.widthRatio > 0.0F) {
                    args.put("width_ratio", self.widthRatio);
                }

                WalleServiceProxy.getInstance().runImageAlgo(taskName, args, new WamaBitmapCallback(self, traceId, callback, context, pair, origin));
            } else {
                ULog.e("camera_process", "BITMAP_POSITIVE_TASK not init");
                callback.onResult(true, context, (BitmapHolder) pair.second);
            }
        });
    }

    /**
     * Allows a custom node name; the no-arg constructor uses smart_correct.
     */
    public SmartCorrectNode(String nodeName) {
        super(nodeName);
    }
}
