/*
 * Handles each captured frame of a capture: it records orientation and size stats, crops and
 * encodes the JPEG through TakePictureNode2, saves it and collects the path. The results list and
 * doneCount are shared by all frames of one capture, and total is the number of frames requested.
 * Only when the counter reaches total does it disable the bottom menu and deliver all paths to the
 * PaperScanCallback. Closing and errors are forwarded to the same callback.
 */
package app.calnezo;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.annotation.NonNull;

import app.trace3.CaptureTracer;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import ui.CameraCaptureParams;

import com.alrivik.feature.study.main.duguang.PaperScanCallback;
import com.alrivik.feature.study.main.tab.StudyTabView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class PictureSaveCallback extends FrameCallback {
    final TakePictureNode2 outer;
    final PaperScanCallback callback;
    final Map extras;
    final List results;
    /**
     * Incremented once per frame; addAndGet returns the new count, so only one frame sees the
     * value total.
     */
    final AtomicInteger doneCount;
    final int total;

    PictureSaveCallback(TakePictureNode2 outer, PaperScanCallback callback, Map extras, List results, AtomicInteger doneCount, int total) {
        super();
        this.outer = outer;
        this.callback = callback;
        this.extras = extras;
        this.results = results;
        this.doneCount = doneCount;
        this.total = total;
    }

    @Override
    public void onClosed() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onError(@NonNull Exception throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    @Override
    public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] jpegData) {
        CameraCaptureParams param = frame.getSource();
        Rect cropRegion = null;
        int rotation = frame.getRotation();
        Size size = frame.getSize();
        TakePictureNode2 outer = this.outer;

        if (param != null) {
            // The frame's rotation and the camera's current orientation are recorded as strings on
            // the capture source.
            param.setParam("jpg_orie", frame.getRotation() + "");
            param.setParam("ss_orie", outer.cameraControl.getCurrentOrientation() + "");
        }

        if (extras != null) {
            // 拍照后的图片信息
            extras.put("img_size", size != null ? size + "" : "-1");
            // The file size is the raw JPEG byte count, taken before cropping.
            extras.put("file_size", jpegData.length + "");
            if (param != null) {
                CaptureTracer.fillCommonParams(param, extras);
            }
        }

        // Entries 2 and 3 of the preview location form the right and bottom of the pixel bounds; a
        // null value leaves the bounds null.
        int[] previewSize = (int[]) outer.cameraControl.getPreviewLocation().getValue();
        RectF pixelBounds = previewSize != null ? new RectF(0, 0, previewSize[2], previewSize[3]) : null;

        //裁剪矩形
        cropRegion = frame.getCropRect();

        TakePictureNode.TakePictureResult res = outer.cropAndEncode(jpegData, cropRegion, rotation, outer.previewRef != null ? (StudyTabView) outer.previewRef.get() : null, pixelBounds);

        // Falls back to the uncropped JPEG when cropAndEncode returns null.
        byte[] encodedData = res != null ? res.data : jpegData;

        String path = TakePictureNode2.saveImage(outer, encodedData, 0);

        // The path is added even when saveImage returned null, so results holds one entry per
        // processed frame.
        results.add(path);

        if (callback != null) {
            // With total 3, only the third processed frame passes this check; without a callback
            // the counter is never advanced.
            if (doneCount.addAndGet(1) == total) {
                // Posting false undoes the enable that TakePictureNode2 posted before a multi-shot
                // capture.
                TakePictureNode2.getModelStore(outer).getViewModel(BottomMenuVModel.class).getEnabledEvent().post(false);
                callback.onResult(results, frame);
            }
        }

    }

}
