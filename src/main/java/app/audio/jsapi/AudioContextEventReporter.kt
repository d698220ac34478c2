/*
 * Turns player state changes and playback positions into JS events that are sent through
 * JsSdkManager. Every payload carries the context id, and every time value is converted from
 * milliseconds to seconds.
 */
package app.audio.jsapi

import com.uc.base.jssdk.JsSdkManager
import com.alrivik.webcore.audio.player.internal.ApolloJalnoTecPlayer
import com.alrivik.webcore.audio.player.internal.entity.AudioPlayState
import org.json.JSONObject

/**
 * AudioContext 相关 jsapi 事件上报
 */
class AudioContextEventReporter(private val contextId: String) {

    fun onPlayStateChanged(player: ApolloJalnoTecPlayer, newState: AudioPlayState) {
        when(newState) {
            AudioPlayState.PLAYING -> {
                JsSdkManager.getInstance().sendEvent("QKEVT_AudioContext_Play", createContextJson())
            }
            AudioPlayState.PAUSED -> {
                JsSdkManager.getInstance().sendEvent("QKEVT_AudioContext_Pause", createContextJson())
            }
            AudioPlayState.COMPLETED -> {
                //确保最后一次length更新
                reportTimeUpdate(player.duration, player.duration)
                JsSdkManager.getInstance().sendEvent("QKEVT_AudioContext_Ended", createContextJson())
            }
            AudioPlayState.PREPARED -> {
                val json = createContextJson().apply {
                    // Milliseconds become fractional seconds, so 2500 becomes 2.5.
                    put("duration", player.duration.toFloat()/1000)
                }
                JsSdkManager.getInstance().sendEvent("QKEVT_AudioContext_LoadedMetadata", json)
            }
            AudioPlayState.BUFFERING -> {
                JsSdkManager.getInstance().sendEvent("QKEVT_AudioContext_Waiting", createContextJson())
            }
            else -> {
            }
        }
    }

    /**
     * Both arguments are in milliseconds and are divided by 1000 before sending. The class also
     * calls this itself on completion.
     */
    fun reportTimeUpdate(currentTime: Int, duration: Int) {
        val json = createContextJson().apply {
            put("currentTime", currentTime.toFloat()/1000)
            put("duration", duration.toFloat()/1000)
        }
        JsSdkManager.getInstance().sendEvent("QKEVT_AudioContext_TimeUpdate", json)
    }

    /**
     * A fresh object is built for each event, so extra fields added by one event never leak into
     * another.
     */
    private fun createContextJson(): JSONObject {
        return JSONObject().apply {
            put("contextId", contextId)
        }
    }

}
