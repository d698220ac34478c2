package raldetec;

import android.util.Size;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the camera preview layout (window size, preview margins, ratio, capture mode and the
 * picked preview size) as one custom event; CameraPreviewViewStub runs it on a worker thread when
 * the layout or the capture size changes.
 */
public final class CameraPreviewStatTask implements Runnable {

    private final int windowHeight;
    private final int topMargin;
    private final int bottomMargin;
    private final int windowWidth;
    private final float ratio;
    private final String captureMode;
    private final boolean enable16By9;
    private final Size previewSize;

    public CameraPreviewStatTask(int windowHeight, int topMargin, int bottomMargin, int windowWidth, float ratio,
                                 String captureMode, boolean enable16By9, Size previewSize) {
        this.windowHeight = windowHeight;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.windowWidth = windowWidth;
        this.ratio = ratio;
        this.captureMode = captureMode;
        this.enable16By9 = enable16By9;
        this.previewSize = previewSize;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("window_w", String.valueOf(windowWidth));
        params.put("window_h", String.valueOf(windowHeight));
        params.put("top_margin", String.valueOf(topMargin));
        params.put("bottom_margin", String.valueOf(bottomMargin));
        params.put("ratio", String.valueOf(ratio));
        params.put("capture_mode", captureMode == null ? "" : captureMode);
        params.put("enable_16_9", enable16By9 ? "1" : "0");
        if (previewSize != null) {
            params.put("preview_w", String.valueOf(previewSize.getWidth()));
            params.put("preview_h", String.valueOf(previewSize.getHeight()));
        }
        StatAgent.t("page_visual_camera", 19999, "camera_preview_layout", null, null,
                "visual.camera.preview.layout", params);
    }
}
