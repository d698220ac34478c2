/*
 * Handles the result of the image orientation algorithm for OrientationDetectNode: it logs the
 * task outcome, records the reported cost, and rotates the bitmap when the predicted orientation
 * is not a multiple of 360. The applied rotation is written to the global BaseImageInfo so later
 * steps know how the image was turned. Missing output, parse errors and algorithm errors still
 * report success with the unrotated image, so the pipeline continues. Only a needed rotation on a
 * null or recycled bitmap reports failure.
 */
package app.calnezo;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.Map;

import app.capture.BitmapHolder;
import app.image2.ImageUtils2;

class OrientationDetectCallback implements ImageAlgoCallback {
    final OrientationDetectNode owner;
    final String requestId;
    final IProcessNode.ResultCallback resultCallback;
    final IProcessNode.NodeContext nodeData;
    final BitmapHolder imageData;
    final Bitmap bitmap;

    OrientationDetectCallback(OrientationDetectNode owner, String requestId,
                              IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeData,
                              BitmapHolder imageData, Bitmap bitmap) {
        this.owner = owner;
        this.requestId = requestId;
        this.resultCallback = resultCallback;
        this.nodeData = nodeData;
        this.imageData = imageData;
        this.bitmap = bitmap;
    }

    @Override
    public void onData(String algoKey, Map<String, Object> results, Map<String, String> diagnostics) {
        // Missing output is logged as a failed task, but the pipeline still receives the unrotated
        // image as a success.
        if (!results.containsKey("output_orientation")) {
            WamaTaskRecordHelper.reportTaskFinish("image_orientation_pred", this.requestId, false,
                    0L, diagnostics, "no output_orientation", false);
            this.resultCallback.onResult(true, this.nodeData, this.imageData);
        } else {
            // Success is logged as soon as the key exists, before the value is parsed; a value
            // that then fails to parse is logged a second time, as a failure, in the catch block.
            WamaTaskRecordHelper.reportTaskFinish("image_orientation_pred", this.requestId, true,
                    0L, diagnostics, null, false);
            String orientationStr = results.get("output_orientation").toString();
            try {
                int orientation = Integer.parseInt(orientationStr);

                boolean hasCostTime = results.containsKey("cost");
                if (hasCostTime) {
                    String cost = results.get("cost").toString();
                    this.nodeData.statInfo.record(this.owner.getNodeName(), "python_tm", cost);
                }

                // Multiples of 360, such as 0, 360 or -360, need no rotation and pass the input
                // through.
                if (orientation % 360 == 0) {
                    this.resultCallback.onResult(true, this.nodeData, this.imageData);
                } else {
                    // The stored angle is normalized to zero or below: 90 becomes -270 and 270
                    // becomes -90, while -90 stays -90. The bitmap itself is rotated by the raw
                    // predicted value.
                    int aligned = orientation <= 0 ? orientation : orientation - 360;
                    if (this.bitmap != null && !this.bitmap.isRecycled()) {
                        Bitmap result = ImageUtils2.rotateBitmap(this.bitmap, orientation);
                        ((BaseImageInfo) this.nodeData.global).setRotation(aligned);
                        // The source bitmap is recycled only when rotation produced a new
                        // instance, so the bitmap inside the original imageData must not be used
                        // after this.
                        if (this.bitmap != result) {
                            this.bitmap.recycle();
                        }

                        this.resultCallback.onResult(true, this.nodeData, new BitmapHolder(result, aligned));
                    } else {
                        this.owner.setErrorMessage("input_bm_has_recycle");
                        this.resultCallback.onResult(false, this.nodeData, new BitmapHolder(this.bitmap, aligned));
                    }
                }
            } catch (Throwable e) {
                WamaTaskRecordHelper.reportTaskFinish("image_orientation_pred", this.requestId,
                        false, 0L, diagnostics, e.toString(), false);
                this.resultCallback.onResult(true, this.nodeData, this.imageData);
            }

        }
    }

    @Override
    public void onError(String algoKey, int errorCode, String errorMsg) {
        WamaTaskRecordHelper.reportTaskFinish("image_orientation_pred", this.requestId, false, 0L,
                null, errorCode + "," + errorMsg, false);
        this.resultCallback.onResult(true, this.nodeData, this.imageData);
    }
}
