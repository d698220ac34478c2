/*
 * Forwards a recorder's audio chunks and state changes to the page's JavaScript layer as named
 * events through JsSdkManager. Building an instance registers it on the recorder as both data and
 * state listener. Chunks are Base64-encoded and sent from a one-worker coroutine scope. State
 * events are sent directly on whichever thread delivers the callback, and the stop and error
 * events read their extra details back from the recorder at that moment.
 */
package com.alrivik.webcore.audio.recorder.js

import android.util.Base64
import com.alrivik.webcore.audio.recorder.entity.AudioRecordState
import com.alrivik.webcore.audio.recorder.internal.JalnoTecRecorder
import com.uc.base.jssdk.JsSdkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject
import recordlistener.AudioDataListener
import recordlistener.AudioStateListener

class AudioRecordJsNotify(private val recorder: JalnoTecRecorder) : AudioStateListener,
    AudioDataListener {

    private var scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1) + SupervisorJob())

    /**
     * Registration happens at construction, so events start flowing without any further setup
     * call.
     */
    init {
        recorder.setDataListener(this)
        recorder.setStateListener(this)
    }

    /**
     * 多段数据变动
     *
     * @param multipartAudioData 原始数据
     */
    override fun onMultipartRecordDataChanged(
        multipartAudioData: ByteArray,
        isLastOne: Boolean
    ) {
        // Each chunk is sent on its own coroutine on a SupervisorJob scope, so one failed send
        // does not cancel the others; the scope runs one coroutine at a time, so chunks keep their order.
        scope.launch {
            // NO_WRAP keeps the Base64 text on one line; for example, 3 bytes become 4 characters
            // with no trailing newline.
            val param = JSONObject().apply {
                put(
                    "frameBuffer",
                    Base64.encodeToString(
                        multipartAudioData,
                        Base64.NO_WRAP
                    )
                )
                // isLastFrame tells the page that no further chunks follow for this recording.
                put("isLastFrame", isLastOne)
            }
            JsSdkManager.instance()
                .send("EVT_Recorder_FrameRecorded", param)
        }
    }

    /**
     * 录音状态变更
     *
     * @param oldState 老状态
     * @param newState 新状态
     */
    override fun onStateChange(oldState: AudioRecordState, newState: AudioRecordState) {
        // This is logged for every transition, including states that the when below ignores.
        AppLogger.d(
            "AudioRecordJsNotify", "onStateChange called," +
                    "oldState=" + oldState + "," +
                    "newState=" + newState
        )
        when (newState) {
            AudioRecordState.RECORDING -> {
                JsSdkManager.instance()
                    .send("EVT_Recorder_Start", JSONObject())
            }
            AudioRecordState.PAUSED -> {
                JsSdkManager.instance()
                    .send("EVT_Recorder_Pause", JSONObject())
            }

            AudioRecordState.RESUMED -> {
                JsSdkManager.instance()
                    .send("EVT_Recorder_Resume", JSONObject())
            }
            // Both ending states produce the same stop event, so the page cannot tell them apart.
            AudioRecordState.STOPPED, AudioRecordState.COMPLETED -> {
                val param = JSONObject().apply {
                    // The duration is recordProgress divided by 1000 and sent as a string rather
                    // than a number.
                    put("duration", (recorder.recordProgress / 1000).toString())
                }
                JsSdkManager.instance()
                    .send("EVT_Recorder_Stop", param)
            }
            AudioRecordState.ERROR -> {
                val param = JSONObject().apply {
                    // If errorMessage is null, org.json's put removes the key, so the page
                    // receives an empty object.
                    put("errMsg", recorder.errorMessage)
                }
                JsSdkManager.instance()
                    .send("EVT_Recorder_Error", param)
            }
            else -> {
            }
        }
    }
}
