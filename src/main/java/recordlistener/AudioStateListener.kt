package recordlistener

import com.alrivik.webcore.audio.recorder.entity.AudioRecordState

/**
 * Hears every state change of the page recorder (JalnoTecRecorder), the old state and the new.
 */
interface AudioStateListener {
    fun onStateChange(oldState: AudioRecordState, newState: AudioRecordState)
}
