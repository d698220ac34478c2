/*
 * Maps JS API calls by function name onto EventDispatcher messages for the recorder and for audio
 * contexts. Each branch parses the JSON arguments into an option or value and wraps it with the
 * caller's callback in a message. No audio work happens here: the receivers of the message ids act
 * on it and are expected to answer through the callback. A function name that matches no branch
 * dispatches nothing. Every call returns an empty string, authorization always passes, and calls
 * are not moved to the main thread.
 */
package app.audio.jsapi

import android.text.TextUtils
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import btype.BType2
import com.alrivik.webcore.audio.player.internal.entity.JalnoTecDataSourceType
import com.alrivik.webcore.audio.recorder.entity.AudioRecordChannel
import com.alrivik.webcore.audio.recorder.entity.AudioRecordFormat
import org.json.JSONObject
import up.source.Base64AudioSource
import up.source.FilePathSource
import up.source.UrlSource
import jalnotec.JalnoTecMessage
import jalnotec.JalnoTecCreateOption
import message.EventDispatcher
import message.MessageIds
import recordoption.AudioRecordOption
import recording.RecordMessage

class AudioJsApiHandler : JsApiExecutor {

    override fun execute(functionName: String?, args: JSONObject?, callId: Int, ext: String?, callback: ResultCallback?): String {
        when (functionName) {
            "recorder.start" -> {
                // When args is null, recordConfig is null and the start message is still
                // dispatched. The defaults are 60000 for duration, 22050 for sample rate and 32000
                // for bit rate. A missing frameSize gives 0 and a missing filePath gives an empty
                // string.
                val recordConfig = args?.run {
                    val duration = optInt("duration", 60000)
                    val sampleRate = optInt("sampleRate", 22050)
                    val frameSize = optInt("frameSize")
                    val outputPath = optString("filePath")
                    val bitRate = optInt("encodeBitRate", 32000)
                    // Only exactly 2 selects stereo. A missing value, 1, or any other number gives
                    // mono.
                    val numberOfChannels = optInt("numberOfChannels").let {
                        if (it == 2) AudioRecordChannel.STEREO else AudioRecordChannel.MONO
                    }
                    // The string is compared with each enum's formatStr. A missing or unrecognised
                    // format falls back to WAV.
                    val format = optString("format").let {
                        when {
                            TextUtils.equals(it, AudioRecordFormat.MP3.formatStr) -> AudioRecordFormat.MP3
                            TextUtils.equals(it, AudioRecordFormat.PCM.formatStr) -> AudioRecordFormat.PCM
                            TextUtils.equals(it, AudioRecordFormat.AAC.formatStr) -> AudioRecordFormat.AAC
                            TextUtils.equals(it, AudioRecordFormat.WAV.formatStr) -> AudioRecordFormat.WAV
                            else -> AudioRecordFormat.WAV
                        }
                    }
                    // The constructor order differs from the parse order: bitRate comes before
                    // format, and frameSize and outputPath come last.
                    AudioRecordOption(duration, sampleRate, numberOfChannels, bitRate, format, frameSize, outputPath)
                }
                EventDispatcher.getInstance().dispatch(MessageIds.RECORDER_START, 0, 0, RecordMessage.StartMessage(recordConfig, callback))
            }
            "recorder.pause" -> {
                EventDispatcher.getInstance().dispatch(MessageIds.RECORDER_PAUSE, 0, 0, RecordMessage(callback))
            }
            "recorder.resume" -> {
                EventDispatcher.getInstance().dispatch(MessageIds.RECORDER_RESUME, 0, 0, RecordMessage(callback))
            }
            "recorder.stop" -> {
                EventDispatcher.getInstance().dispatch(MessageIds.RECORDER_STOP, 0, 0, RecordMessage(callback))
            }
            "audioContext.create" -> {
                // option becomes null when args is null, when inputData is missing or empty, or
                // when inputType matches none of URL, BASE64 or FILE. The create message is
                // dispatched with a null option in those cases too.
                val option = args?.run {
                    val inputType = optString("inputType")
                    val inputData = optString("inputData").takeIf { !TextUtils.isEmpty(it) }
                    val source = inputData?.let {
                        when {
                            TextUtils.equals(JalnoTecDataSourceType.URL.typeStr, inputType) -> UrlSource(it)
                            TextUtils.equals(JalnoTecDataSourceType.BASE64.typeStr, inputType) -> Base64AudioSource(it)
                            TextUtils.equals(JalnoTecDataSourceType.FILE.typeStr, inputType) -> FilePathSource(it)
                            else -> null
                        }
                    }
                    source?.let { src ->
                        val initialPlaybackRate = optDouble("playbackRate").toFloat()
                        val initialVolume = optDouble("volume").toFloat()
                        val apolloSceneType = optString("sceneType", BType2.TYPE_1200.subType.toString())
                        JalnoTecCreateOption(src, initialPlaybackRate, initialVolume, apolloSceneType)
                    }
                }
                EventDispatcher.getInstance().dispatch(MessageIds.AUDIO_CONTEXT_CREATE, 0, 0, JalnoTecMessage.CreateMessage(callback, option))
            }
            "audioContext.play" -> {
                // optString returns an empty string for a missing contextId. The id is null only
                // when args itself is null.
                EventDispatcher.getInstance().dispatch(MessageIds.AUDIO_CONTEXT_PLAY, 0, 0, JalnoTecMessage(args?.optString("contextId"), callback))
            }
            "audioContext.pause" -> {
                EventDispatcher.getInstance().dispatch(MessageIds.AUDIO_CONTEXT_PAUSE, 0, 0, JalnoTecMessage(args?.optString("contextId"), callback))
            }
            "audioContext.seek" -> {
                // time is read in seconds and converted to whole milliseconds, so "12.5" becomes
                // 12500. A missing or unparsable value seeks to 0. optString also stringifies a
                // numeric JSON value, so plain numbers work as well.
                val posMs = args?.optString("time")?.toFloatOrNull()?.let { (it * 1000).toInt() } ?: 0
                EventDispatcher.getInstance().dispatch(MessageIds.AUDIO_CONTEXT_SEEK, 0, 0, JalnoTecMessage.SeekMessage(args?.optString("contextId"), posMs, callback))
            }
            "audioContext.setPlaybackRate" -> {
                // A missing or unparsable rate falls back to normal speed, 1.
                val playbackRate = args?.optString("playbackRate")?.toFloatOrNull() ?: 1f
                EventDispatcher.getInstance().dispatch(MessageIds.AUDIO_CONTEXT_SET_PLAYBACK_RATE, 0, 0, JalnoTecMessage.SpeedMessage(args?.optString("contextId"), playbackRate, callback))
            }
            "audioContext.setVolume" -> {
                // The value falls back to 0.5 both when the key is absent and when args is null.
                val volume = args?.optDouble("volume", 0.5)?.toFloat() ?: 0.5f
                EventDispatcher.getInstance().dispatch(MessageIds.AUDIO_CONTEXT_SET_VOLUME, 0, 0, JalnoTecMessage.VolumeMessage(args?.optString("contextId"), volume, callback))
            }
            "audioContext.destroy" -> {
                EventDispatcher.getInstance().dispatch(MessageIds.AUDIO_CONTEXT_DESTROY, 0, 0, JalnoTecMessage(args?.optString("contextId"), callback))
            }
        }
        // Results reach the page only through the callback carried in each message.
        return ""
    }

    override fun checkAuth(functionName: String?, url: String?, ext: String?): Boolean {
        // Every function name and URL is accepted.
        return true
    }

    override fun shouldInvokeInMainThread(functionName: String?): Boolean {
        // Calls run on the caller's thread.
        return false
    }

}
