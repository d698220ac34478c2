/*
 * Base for camera-frame code detectors that sends results to two kinds of receiver: any number of
 * DetectionListeners kept in a DetectorListenerHub, and one optional per-frame ResultCallback held
 * weakly. A subclass runs detection, calls notifyFrame with the frame map and then notifyResult
 * with the decoded result. Both calls swallow any exception a receiver throws, so one failing
 * receiver does not stop the caller's detection.
 */
package dratatra;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.skcamera.analysis.AbstractCMDetector;
import com.alrivik.feature.study.main.detector.QSAnalyzer;
import com.alrivik.feature.study.main.detector.DetectionListener;
import com.alrivik.feature.study.main.detector.ResultCallback;
import com.alrivik.feature.study.main.detector.qsdetector.DetectorListenerHub;
import com.alrivik.feature.study.main.detector.render.RenderTarget;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AbstractQrDetector extends AbstractCMDetector implements QSAnalyzer {

    public static final String TAG = "CM_DET";

    private final DetectorListenerHub mCallback = new DetectorListenerHub();
    /**
     * Held weakly, so once the caller drops its own reference the callback can be collected, and
     * frames then go nowhere without any error.
     */
    private WeakReference<ResultCallback> mFrameCallback;
    private WeakReference<RenderTarget> mRenderRef;

    protected AbstractQrDetector(@NonNull String name) {
        super(name);
    }

    @Override
    public void setListener(DetectionListener listener) {
        mCallback.addListener(listener);
    }

    public void removeListener(DetectionListener listener) {
        mCallback.removeListener(listener);
    }

    protected void notifyFrame(final Map<String, Object> frameInfo) {
        try {
            ResultCallback call = mFrameCallback != null ? mFrameCallback.get() : null;
            if (call != null) {
                call.onResult(frameInfo);
            }
            if (frameInfo != null) {
                // The map is emptied as soon as the callback returns, so a callback must copy
                // anything it wants to keep rather than hold on to the map.
                frameInfo.clear();
            }
        } catch (Exception e) {
        }
    }

    protected void notifyResult(final Map<String, Object> result) {
        try {
            mCallback.onDetected(result);
        } catch (Exception e) {
        }
    }

    public void setFrameCallback(@Nullable ResultCallback callback) {
        if (callback == null) {
            mFrameCallback = null;
        } else {
            mFrameCallback = new WeakReference<>(callback);
        }
    }

    /**
     * 设置Render句柄
     */
    public void setRenderRef(@Nullable WeakReference<RenderTarget> renderRef) {
        mRenderRef = renderRef;
    }
}
