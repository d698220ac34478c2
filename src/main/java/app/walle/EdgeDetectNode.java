/*
 * Pipeline node that finds a document quad in a BitmapHolder image and reports a Pair of Quad and
 * the same holder. It records run stats, checks that the detector module is ready and may skip
 * detection. Images with an extreme aspect ratio pass through, and any other image is sent to an
 * asynchronous edge detector whose callback reports the points. Every exit except a null bitmap or
 * a detector error reports success, so later nodes always receive a Pair.
 */
package app.walle;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.Quad;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import flags.FeatureFlags;

public final class EdgeDetectNode<Global> extends IProcessNode {
    /**
     * Static, so it is shared by all instances; only the first run that gets past the skip check
     * reports f_run as 1.
     */
    private static boolean firstRun = true;
    private boolean clamp;
    /**
     * Module name used both for the readiness check and for the detection call.
     */
    private String detectorName = "docdet";
    /**
     * When true and the module is not ready, detection is skipped with an empty Quad.
     */
    private boolean skipWhenUnavailable = false;
    private boolean useGpu = true;

    public EdgeDetectNode() {
        super("edgdet", true);
    }

    public EdgeDetectNode<Global> setClamp(boolean clamp) {
        this.clamp = clamp;
        return this;
    }

    public EdgeDetectNode<Global> setDetectorName(@NonNull String detectorName) {
        this.detectorName = detectorName;
        return this;
    }

    public EdgeDetectNode<Global> setUseGpu(boolean gpu) {
        this.useGpu = gpu;
        return this;
    }

    public EdgeDetectNode<Global> setSkipWhenUnavailable(boolean skip) {
        this.skipWhenUnavailable = skip;
        return this;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object o, @NonNull IProcessNode.ResultCallback callback) {
        BitmapHolder input = (BitmapHolder) o;
        try {
            context.statInfo.record(getNodeName(), "f_run", firstRun ? "1" : "0");
            boolean moduleReady = BrivaNixImageJsApi.ensureModuleReady(detectorName);
            context.statInfo.record(getNodeName(), "alg_runtime", "walle");
            context.statInfo.record(getNodeName(), "lib_ready", moduleReady ? "1" : "0");
            context.statInfo.record(getNodeName(), "model_ready", moduleReady ? "1" : "0");
            // FeatureFlags.forceDetect overrides the skip. Skipped runs leave firstRun unchanged,
            // so the next run still reports 1.
            if (skipWhenUnavailable && !moduleReady && !FeatureFlags.forceDetect) {
                callback.onResult(true, context, new Pair(new Quad(), input));
                return;
            }
            firstRun = false;
            // Images with an extreme aspect ratio are passed through without detection.
            if (input != null && input.getBitmap() != null) {
                Bitmap testBitmap = input.getBitmap();
                // The ratios use integer division. For example, 600x3000 gives 3000/600 = 5, so it
                // is extreme and passes through, while 1000x4900 gives 4 and goes on to detection.
                // A recycled or zero-sized bitmap also goes on to the checks below.
                boolean invalid = testBitmap == null || testBitmap.isRecycled() || testBitmap.getWidth() <= 0 || testBitmap.getHeight() <= 0 ||
                        !((int) (testBitmap.getHeight() / testBitmap.getWidth()) >= 5 || (int) (testBitmap.getWidth() / testBitmap.getHeight()) >= 5);
                if (!invalid) {
                    callback.onResult(true, context, new Pair(new Quad(), input));
                    return;
                }
            }
            // A null input makes this call throw, and the catch below turns that into a successful
            // empty-quad result.
            Bitmap bitmap = input.getBitmap();
            if (bitmap == null) {
                callback.onResult(false, context, new Pair(new Quad(), input));
            } else {
                long startTime = System.currentTimeMillis();
                BrivaNixImageJsApi.detectEdges(bitmap, useGpu, result -> {
                    boolean success;
                    float[] points;
                    // Status 0 is the only success; any other status is kept in the node's error
                    // message and leaves points null.
                    if (result.status == 0) {
                        points = BrivaNixImageJsApi.toFloatArray(result.points);
                        success = true;
                    } else {
                        mErrorMessage = "detect error=" + result.status;
                        points = null;
                        success = false;
                    }
                    if (points != null) {
                        if (clamp) {
                            // Clamps each coordinate into [0, 1]; for example -0.02 becomes 0.0
                            // and 1.3 becomes 1.0.
                            for (int i = 0; i < points.length; i++) {
                                points[i] = Math.min(1.0F, Math.max(0.0F, points[i]));
                            }
                        }
                        // The possibly clamped array is stored in the context cache under points
                        // only when detection succeeded.
                        context.cache.put("points", points);
                    }
                    if (result.extras != null && result.extras.containsKey("cost")) {
                        context.statInfo.record(getNodeName(), "python_tm", result.extras.get("cost"));
                    }
                    context.statInfo.record(getNodeName(), "detect_rt", String.valueOf(result.mode));
                    System.currentTimeMillis();
                    // On failure a Quad is built from null points and the result is false.
                    callback.onResult(success, context, new Pair(new Quad(points), input));
                }, detectorName);
            }
        } catch (Exception e) {
            setErrorMessage(e.getMessage());
            context.statInfo.record(getNodeName(), "error", e.getMessage());
            // Exceptions are reported as success with an empty Quad, after the message is stored
            // on the node and in the stats, so the pipeline keeps going.
            callback.onResult(true, context, new Pair(new Quad(), input));
        }
    }
}
