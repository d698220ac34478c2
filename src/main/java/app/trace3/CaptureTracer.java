/*
 * Records one photo capture as a trace of spans: a root capture span with pre_capture, do_capture
 * and post_capture children, all fetched by trace id under the camera_capture name. The steps are
 * meant to run as beginCapture, then startPreCapture, then endCapture, then endPostCapture. Each
 * step after the first obtains the root through TraceSpanFactory.startSpan and returns early if
 * none comes back. A failed endCapture ends the root at once and posts the stats report. A
 * successful one opens post_capture, which endPostCapture closes together with the root before
 * posting the report.
 */
package app.trace3;

import androidx.annotation.NonNull;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.ucweb.common.util.thread.ThreadManager;

import camera.nodestat.CameraParamsReporter;
import ui.CameraCaptureParams;

import java.util.Map;

public class CaptureTracer {

    /**
     * Obtains the named child span for the trace and skips it if it is absent or already ended.
     * Otherwise it copies each extras entry onto the span as an attribute, sets dim_1 from the biz
     * entry, then sets an ok or error status with the message and ends the span. Because the dim_1
     * line sits inside the loop, dim_1 is set only when extras has at least one entry.
     */
    private static void finishSpan(String traceId, String child, boolean success, String errorMessage, Map<String, String> extras) {
        Span span = TraceSpanFactory.startSpan(child, traceId, "camera_capture");
        if (span == null || span.isEnded()) {
            return;
        }
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
                span.setAttribute("dim_1", extras.get("biz"));
            }
        }

        span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errorMessage);
        span.end();
    }

    /**
     * CameraParamsReporter fills extras from params first, and then the params' own extra map is
     * copied over it. So for a duplicate key the extra params' value wins. The extras map must be
     * mutable.
     */
    public static void fillCommonParams(@NonNull CameraCaptureParams params, @NonNull Map<String, String> extras) {
        CameraParamsReporter.fillCaptureParams(params, extras);
        if (params.getExtraParams() != null) {
            extras.putAll(params.getExtraParams());
        }
    }

    /**
     * 拍照完成: 结束do_capture, 失败时结束整个capture并上报
     */
    public static void endCapture(String traceId, boolean success, String errorMessage, Map<String, String> extras) {
        // 先结束do_capture
        Span rootSpan = TraceSpanFactory.startSpan("capture", traceId, "camera_capture");
        // With no root span there is nothing to end or attach to, so the whole step is dropped,
        // including the stats report on failure.
        if (rootSpan == null) return;

        // When a root exists, do_capture is ended with this call's outcome before the root is
        // touched, so the child's status is recorded even when the root ends right after.
        finishSpan(traceId, "do_capture", success, errorMessage, extras);
        if (!success) {
            // failure, end rootSpan
            finishSpan(traceId, "capture", false, errorMessage, extras);

            // 上报性能统计
            ThreadManager.post(2, new CaptureStatDispatchTask(extras));
            return;
        }
        // 成功则开始post_capture
        SpanBuilder postCapture = TraceSpanFactory.startTrace("post_capture", traceId, "camera_capture");
        postCapture.setParent(rootSpan);
        postCapture.startSpan();
    }

    /**
     * If no root span comes back for the trace id, the method returns without ending pre_capture
     * or starting do_capture.
     */
    public static void startPreCapture(String traceId, Map<String, String> extras) {
        Span root = TraceSpanFactory.startSpan("capture", traceId, "camera_capture");
        if (root == null) return;
        // pre_capture is always marked ok with no message; errors can only be attached from
        // do_capture onward.
        finishSpan(traceId, "pre_capture", true, null, extras);
        SpanBuilder doCapture = TraceSpanFactory.startTrace("do_capture", traceId, "camera_capture");
        doCapture.setParent(root);
        doCapture.startSpan();
    }

    /**
     * 开始capture, 同时开始pre_capture
     */
    public static void beginCapture(String traceId, Map<String, String> extras) {
        // 先起始job
        SpanBuilder job = TraceSpanFactory.startTrace("capture", traceId, "camera_capture");
        // The extras become attributes on the root span itself, and dim_1 copies the extras' biz
        // value.
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                job.setAttribute(entry.getKey(), entry.getValue());
            }
            job.setAttribute("dim_1", extras.get("biz"));
        }
        // 超时5000ms
        job.setTimeoutMillis(5000L);
        // The started root becomes the parent of pre_capture, which finishSpan later ends in
        // startPreCapture.
        Span jobSpan = job.startSpan();

        SpanBuilder preCapture = TraceSpanFactory.startTrace("pre_capture", traceId, "camera_capture");
        preCapture.setParent(jobSpan);
        preCapture.startSpan();
    }

    public static void endPostCapture(String traceId, boolean success, String errorMessage, Map<String, String> extras) {
        Span span = TraceSpanFactory.startSpan("capture", traceId, "camera_capture");
        // An absent or already ended root stops here, so neither span is ended again and no stats
        // report is posted.
        if (span == null || span.isEnded()) {
            return;
        }

        // post_capture is ended before the root, so the child's end is recorded before its
        // parent's.
        finishSpan(traceId, "post_capture", success, errorMessage, extras);

        finishSpan(traceId, "capture", success, errorMessage, extras );

        // 上报性能统计
        ThreadManager.post(2, new CaptureStatDispatchTask(extras));
    }
}
