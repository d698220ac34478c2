/*
 * Captures a still picture through the camera session and turns it into an output type defined by
 * the subclass. processInner tags the global info with the capture mode, starts a trace and
 * dispatches a RegionRequest whose FrameCallback drives the rest. onClosed marks pre-capture and
 * notifies the listener. onFrame fills trace data, tries to crop the JPEG to the preview clip
 * region and passes the bytes to encodeResult, and onError reports failure. attach must supply the
 * session and camera control first; without a session the capture fails at once.
 */
package app.calnezo;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.tab.StudyTabView;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.brivanix.utils.ProImageUtils;
import ui.CameraCaptureParams;
import camera.frame.CameraFrame;
import camera.frame.FrameCallback;
import camera.nodestat.CameraLog;
import util.StringUtils;
import app.trace3.CaptureTracer;
import cropping.CropRectCalculator;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class TakePictureNode<Global extends BaseImageInfo, OutputData> extends
    IProcessNode<Void, OutputData, Global> {

    /**
     * Optional listener told when the capture begins and whether a frame arrived or an error
     * occurred.
     */
    public interface TakePictureCallback {
        void onCaptureStart();
        void onCaptureFinish(boolean success);
    }

    /**
     * Holds the cropped JPEG bytes and a rect that spans the cropped bitmap from 0,0 to its width
     * and height.
     */
    protected static class TakePictureResult {
        byte[] data;
        Rect rect;
    }

    protected ArFrameProcessor cameraSession;
    protected CameraControlVModel cameraControl;
    protected CAPTURE_MODE captureMode;
    protected WeakReference<StudyTabView> previewRef;
    protected boolean useOriginal;
    protected Map<String, String> extraParams;
    protected TakePictureCallback callback;
    /**
     * Passed as the region request's enabled flag.
     */
    protected boolean shutterSound = true;

    public TakePictureNode() {
        super("TakePicture", false);
    }

    /**
     * Maps the preview clip rectangle into frame space, decodes only that region of the JPEG and
     * re-encodes it at quality 90. It returns null, and the caller keeps the uncropped frame, when
     * the preview view or camera control is missing, the view is not measured, the clip rect is
     * null or empty, encoding gives no bytes, or any exception is thrown.
     */
    @Nullable
    protected TakePictureResult cropAndEncode(final byte[] data, Rect trackRect, int orientation,
        StudyTabView previewView, @Nullable RectF realFrameSize) {
        if (previewView == null || cameraControl == null) return null;
        final View studyPreviewView = previewView.getView();
        if (studyPreviewView.getMeasuredWidth() == 0) return null;
        if (previewView.getClipRect() == null || previewView.getClipRect().isEmpty()) return null;
        final int[] location = new int[2];
        studyPreviewView.getLocationInWindow(location);
        int previewWidth = studyPreviewView.getMeasuredWidth();
        int previewHeight = studyPreviewView.getMeasuredHeight();
        final Rect clipRectInLocal = new Rect();
        // The clip rect is rounded to whole pixels and then shifted from view coordinates into the
        // frame. For example, a view at window position (0, 200) with frame offset (0, 100) moves
        // the rect down by 100.
        previewView.getClipRect().round(clipRectInLocal);
        // 加上view在window中的offset
        int[] frameSize = cameraControl.getFrameSize().getValue();
        if (frameSize != null && frameSize.length >= 2) {
            clipRectInLocal.offset(location[0] - frameSize[0], location[1] - frameSize[1]);
        }
        // When the real frame size is known, its width and height replace the measured view size,
        // and its left and top are subtracted so the rect is relative to that frame. An empty
        // RectF, such as one built from zero sizes, leaves the measured values in place.
        if (realFrameSize != null && !realFrameSize.isEmpty()) {
            previewWidth = (int) realFrameSize.width();
            previewHeight = (int) realFrameSize.height();
            clipRectInLocal.offset((int) -realFrameSize.left, (int) -realFrameSize.top);
        }
        // CropRectCalculator takes the frame's track rect, the rotation, the shifted clip rect and
        // the preview size, and returns the region to decode.
        final Rect cropRect = CropRectCalculator.calculate(
            trackRect,
            orientation,
            clipRectInLocal,
            new Size(previewWidth, previewHeight)
        );
        try {
            Bitmap bitmap = ProImageUtils.decodeRegionFromBytes(
                cropRect,
                data,
                -1L,
                orientation,
                false);
            ByteArrayOutputStream os = new ByteArrayOutputStream(64 * 1024);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            byte[] resultData = os.toByteArray();
            // The bitmap is recycled on both branches, after its size has been copied into the
            // result rect.
            if (resultData.length > 0) {
                TakePictureResult result = new TakePictureResult();
                result.data = resultData;
                result.rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                bitmap.recycle();
                return result;
            } else {
                bitmap.recycle();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext<Global> nodeData, Void input,
        @NonNull @NotNull ResultCallback<OutputData, Global> callback) {
        // Without attach there is no session, so the capture fails at once and no trace is
        // started.
        if (cameraSession == null) {
            CameraLog.log("Error! No camera session when take picture");
            callback.onResult(false, nodeData, null);
            return;
        }
        final long time = System.currentTimeMillis();
        final RegionRequest req = new RegionRequest();
        req.setEnabled(shutterSound);
        nodeData.global.setCaptureMode(captureMode);
        long startInvokeCameraTime = -1;
        // start_time is parsed from the extra params as the moment the camera was invoked, with -1
        // as the default. It is removed after the copy, so it is not forwarded to the tracer.
        final Map<String, String> params = new HashMap<>();
        if (extraParams != null) {
            startInvokeCameraTime = StringUtils.parseLongOrDefault(extraParams.get("start_time"), -1L);
            params.putAll(extraParams);
            params.remove("start_time");
        }
        CaptureTracer.beginCapture(nodeData.global.id, params);
        final long takeStart = startInvokeCameraTime;
        // The node finishes in onFrame or onError; processInner itself returns right after
        // dispatching.
        cameraSession.dispatchEvent(req, new FrameCallback() {
            @Override
            public void onClosed() {
                CaptureTracer.startPreCapture(nodeData.global.id, params);
                if (TakePictureNode.this.callback != null) {
                    TakePictureNode.this.callback.onCaptureStart();
                }
            }

            @Override
            public void onFrame(@NonNull CameraFrame frame, @NonNull final byte[] bytes) {
                int orientation = frame.getRotation();
                CameraCaptureParams captureParams = frame.getSource();
                if (captureParams != null) {
                    captureParams.putParam("ss_orie", "" + cameraControl.getCurrentOrientation());
                    captureParams.putParam("jpg_orie", "" + frame.getRotation());
                    CaptureTracer.fillCommonParams(captureParams, params);
                }
                Size imageSize = frame.getSize();
                nodeData.global.setCaptureTrace(captureParams);
                params.put("img_size", imageSize.toString());
                params.put("file_size", String.valueOf(bytes.length));
                CaptureTracer.endCapture(nodeData.global.id, true, null, params);
                if (TakePictureNode.this.callback != null) {
                    TakePictureNode.this.callback.onCaptureFinish(true);
                }
                byte[] data = bytes;
                // The camera control's frame size array supplies the window offset in its first
                // two values and the real preview width and height in its third and fourth.
                final int[] frameSize = cameraControl.getFrameSize().getValue();//预览帧实际宽高
                RectF sf = null;
                if (frameSize != null) {
                    sf = new RectF(0, 0, frameSize[2], frameSize[3]);
                }
                TakePictureResult cropResult = cropAndEncode(data, frame.getCropRect(), orientation, previewRef != null ? previewRef.get() : null, sf);
                // When cropping fails, the output keeps the original bytes, the frame size, the
                // frame's crop rect and its rotation. When it succeeds, the cropped bytes are
                // treated as already upright, so the orientation becomes 0 and the size and rect
                // come from the cropped bitmap.
                Rect imageRect = new Rect(frame.getCropRect());
                if (cropResult != null) {
                    data = cropResult.data;
                    imageSize = new Size(cropResult.rect.width(), cropResult.rect.height());
                    imageRect = cropResult.rect;
                    orientation = 0;
                }
                OutputData output = encodeResult(data, imageSize, imageRect, orientation);
                nodeData.legacyCache.put("tab", nodeData.tag);
                // cp_time is measured from the start of processInner. total_time is measured from
                // start_time and is -1 when no positive start_time was given.
                params.put("cp_time", "" + (System.currentTimeMillis() - time));
                params.put("total_time", "" + (takeStart > 0 ? System.currentTimeMillis() - takeStart : -1L));
                System.currentTimeMillis();
                // A null from encodeResult is reported as failure and traced as product_error.
                if (output != null) {
                    callback.onResult(true, nodeData, output);
                    CaptureTracer.endPostCapture(nodeData.global.id, true, null, params);
                } else {
                    callback.onResult(false, nodeData, null);
                    CaptureTracer.endPostCapture(nodeData.global.id, false, "product_error", params);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                CaptureTracer.endCapture(nodeData.global.id, false, e.getMessage(), params);
                if (TakePictureNode.this.callback != null) {
                    TakePictureNode.this.callback.onCaptureFinish(false);
                }
                callback.onResult(false, nodeData, null);
            }
        });
    }

    /**
     * Subclasses build the node output from the JPEG bytes, their size, the image rect and the
     * remaining rotation; returning null makes the capture fail.
     */
    public abstract OutputData encodeResult(byte[] resultData, Size imageSize, Rect imageRect,
        int orientation);

    /**
     * Must be called before the node runs. The session takes the picture, and the camera control
     * supplies the orientation and frame size used in onFrame and in cropping.
     */
    public TakePictureNode<Global, OutputData> attach(ArFrameProcessor cameraSession,
        CameraControlVModel cameraControl) {
        this.cameraSession = cameraSession;
        this.cameraControl = cameraControl;
        return this;
    }

    public TakePictureNode<Global, OutputData> setCaptureMode(CAPTURE_MODE captureMode) {
        this.captureMode = captureMode;
        return this;
    }

    public TakePictureNode<Global, OutputData> setPreviewRef(
        WeakReference<StudyTabView> previewRef) {
        this.previewRef = previewRef;
        return this;
    }

    public TakePictureNode<Global, OutputData> setUseOriginal(boolean useOriginal) {
        this.useOriginal = useOriginal;
        return this;
    }

    public TakePictureNode<Global, OutputData> setExtraParams(Map<String, String> extra) {
        this.extraParams = extra;
        return this;
    }

    public TakePictureNode<Global, OutputData> setCallback(TakePictureCallback callback) {
        this.callback = callback;
        return this;
    }

    public TakePictureNode<Global, OutputData> setShutterSound(boolean shutterSound) {
        this.shutterSound = shutterSound;
        return this;
    }
}
