/*
 * Reports camera node outcomes as tracing spans keyed by "sessionId-extParam". reportNodeTimeout
 * opens a span under that key, and reportNodeResult later looks it up, copies the parameters onto
 * it, sets its status and ends it. If no span is found, the result is dropped.
 */
package camera.nodestat;

import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Span;
import com.efs.tracing.SpanStatus;

import app.trace3.TraceSpanFactory;

import java.util.Map;

public class CameraNodeStat {

  /**
   * 每个节点结果的总上报
   */
  public static void reportNodeResult(boolean success, String sessionId, String extParam, Map<String, String> traceParam, String errorCode, String errorMsg) {
    // The key must match the one built in reportNodeTimeout exactly, or the lookup finds nothing.
    Span span = TraceSpanFactory.findSpan(sessionId + "-" + extParam, "camera_node_result", "camera_node_result");
    if (span == null) {
      return;
    }
    for (Map.Entry<String, String> entry : traceParam.entrySet()) {
      span.setAttribute(entry.getKey(), entry.getValue());
    }
    span.setAttribute("dim_0", traceParam.get("biz_name"));
    span.setAttribute("dim_1", traceParam.get("image_index"));
    span.setAttribute("dim_2", traceParam.get("node_tag"));
    span.setAttribute("dim_3", traceParam.get("source"));
    // The status text is errorCode and errorMsg joined by a colon; code "E1" with a null message
    // gives "E1:null".
    span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, errorCode + ":" + errorMsg);
    span.end();
  }

  public static void reportNodeTimeout(String sessionId, String extParam) {
    SpanBuilder spanBuilder = TraceSpanFactory.startTrace("camera_node_result", sessionId + "-" + extParam, "camera_node_result");
    // 20 × 60 × 1000 = 1,200,000 ms, which is 20 minutes.
    spanBuilder.setTimeoutMillis(20 * 60 * 1000L);
    spanBuilder.startSpan();
  }
}
