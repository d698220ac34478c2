/*
 * Holds process-wide recording state in a singleton: a recording flag, an enabled flag, an
 * optional data map and one listener. Each notify method forwards to the listener if one is set
 * and does nothing otherwise. The flags and data use atomics, but the listener is a plain field.
 */
package app.recorder

import app.velvavio.SearchFileItem
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object AudioRecorderManager {
    //是否正在录音
    private val recording = AtomicBoolean(false)
    private var listener: RecordListener? = null
    private val data = AtomicReference<Map<String, Any>>(null)
    private val enabled = AtomicBoolean(true)

    /**
     * The recording flag is left untouched, so a reset during recording keeps isRecording true.
     */
    fun reset() {
        listener = null
        data.set(null)
        enabled.set(true)
    }

    fun getData(): Map<String, Any>? {
        return data.get()
    }

    fun isRecording() = recording.get()

    fun notifyPauseChanged(pause: Boolean) {
        listener?.onPauseChanged(pause)
    }

    fun notifyFinished() {
        listener?.onFinished()
    }

    fun notifyFileStart(fileItem: SearchFileItem) {
        listener?.onFileStart(fileItem)
    }

    /**
     * The flag is stored before the listener is called, so a listener that queries isRecording
     * sees the new value.
     */
    fun setRecording(value: Boolean) {
        recording.set(value)
        listener?.onRecordingChanged(value)
    }

    fun notifyProgress(value: Int) {
        listener?.onProgress(value)
    }

    fun notifyFileEnd(fileItem: SearchFileItem) {
        listener?.onFileEnd(fileItem)
    }

    fun setEnabled(value: Boolean) {
        enabled.set(value)
    }

    fun setData(data: Map<String, Any>) {
        this@AudioRecorderManager.data.set(data)
    }

    /**
     * Only one listener is kept, and setting another replaces the previous one.
     */
    fun setListener(listener: RecordListener){
        this@AudioRecorderManager.listener = listener
    }

    interface RecordListener {
        fun onRecordingChanged(recording: Boolean)
        fun onFileStart(it: SearchFileItem)
        fun onFileEnd(it: SearchFileItem)
        fun onPauseChanged(pause: Boolean)
        fun onFinished()
        fun onProgress(progress: Int)
    }
}
