/*
 * Records video playback as trace spans. startSession opens a root startPlay span under a new
 * session id, each tracePlayState call adds a short child span named after the state, and a
 * COMPLETED or ERROR state ends the root span.
 */
package player.trace

import android.text.TextUtils
import app.trace3.TraceSpanFactory
import com.efs.tracing.Span
import com.bririlin.scank.player.framework.entity.PlayState
import java.util.UUID

class PlayerTrace {
    companion object {

        //当前播放会话的SessionId
        private var sessionId: String = ""

        /**
         * The url and playState extras are stored as the attributes dim_0 and dim_1; every other
         * key keeps its own name.
         */
        private fun addExtras(span: Span, extras: Map<String, String>) {
            for ((k, v) in extras) {
                if (TextUtils.equals(k, "url")) {
                    span.setAttribute("dim_0", v)
                } else if (TextUtils.equals(k, "playState")) {
                    span.setAttribute("dim_1", v)
                } else {
                    span.setAttribute(k, v)
                }
            }
        }

        fun tracePlayState(playState: PlayState, extra: Map<String, String>) {
            if (sessionId.isEmpty()) {
                return
            }
            val parentSpan =
                TraceSpanFactory.findSpan(sessionId, "startPlay", "SkVideoPlayerTrace")
            val spanBuilder = TraceSpanFactory
                .startTrace(playState.name, sessionId, "SkVideoPlayerTrace")
            spanBuilder.setParent(parentSpan)
            val span = spanBuilder.startSpan()!!
            addExtras(span, extra)
            span.end()

            //当播放完成、播放错误，需要主动关闭最后一个流程
            if (playState == PlayState.COMPLETED || playState == PlayState.ERROR) {
                if (sessionId.isEmpty()) {
                    return
                }
                val span2 = TraceSpanFactory.findSpan(sessionId, "startPlay", "SkVideoPlayerTrace")
                if (span2 != null) {
                    addExtras(span2, extra)
                    span2.end()
                }
            }
        }

        fun startSession(extra: Map<String, String>) {
            // Each call replaces the id, so later states attach to the newest startPlay span; the
            // span is not ended here.
            sessionId = UUID.randomUUID().toString()
            val span =
                TraceSpanFactory.startTrace("startPlay", sessionId, "SkVideoPlayerTrace")
                    .startSpan()!!
            addExtras(span, extra)
        }
    }
}
