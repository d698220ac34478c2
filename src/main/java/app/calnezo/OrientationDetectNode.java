/*
 * Runs the on-device orientation prediction on an incoming BitmapHolder and leaves the rotation
 * and the result to OrientationDetectCallback. Detection is skipped, and the input passes on as a
 * success, when auto-rotate is off in the camera settings or the feature flag disables it.
 * Otherwise a task id is started for logging, the bitmap is wrapped as the algorithm's input
 * image, and the run completes asynchronously through the callback. Global must extend
 * BaseImageInfo because the callback casts the global data to that type to store the rotation.
 */
package app.calnezo;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.HashMap;

import app.capture.BitmapHolder;
import app.context2.AppContextHolder;
import scan.wama.WalleHelper;

/**
 * 方向检测节点
 *
 * @param <Global> 需要继承BaseImageInfo同时支持设置校正角度
 */
public class OrientationDetectNode<Global extends BaseImageInfo> extends IProcessNode {

    public OrientationDetectNode() {
        super("OrientationDetect");
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeData, Object input, @NonNull ResultCallback resultCallback) {
        final BitmapHolder imageData = (BitmapHolder) input;
        if (!new CameraSettings(AppContextHolder.getContext()).isAutoRotateEnabled()) {
            resultCallback.onResult(true, nodeData, imageData);
        } else if (!WalleHelper.isFeatureEnabled("is_use_walle_ori_detect",
                "image_orientation_pred", true)) {
            resultCallback.onResult(true, nodeData, imageData);
        } else {
            // One task name is used for usage recording, task logging, input wrapping and the
            // algorithm call, and the callback logs under the same name, so these must stay in
            // step.
            WalleHelper.recordUsage("image_orientation_pred");
            final Bitmap bitmap = imageData.getBitmap();
            String requestId = WamaTaskRecordHelper.startTask("image_orientation_pred", nodeData.tag);
            HashMap<String, Object> inputs = new HashMap<>();
            inputs.put("input_image", WalleServiceProxy.getInstance().wrapBitmapAsImage(bitmap, "image_orientation_pred"));
            inputs.put("format", 0);
            WalleServiceProxy.getInstance().runImageAlgo("image_orientation_pred", inputs,
                    new OrientationDetectCallback(this, requestId, resultCallback, nodeData, imageData, bitmap));
        }
    }
}
