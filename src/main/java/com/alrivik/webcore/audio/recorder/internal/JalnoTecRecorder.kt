/*
 * Captures microphone audio as 16-bit PCM through AudioRecord on a background coroutine and hands
 * the raw bytes to a data listener, either in periodic chunks or as one final block. startRecord
 * builds and starts the AudioRecord, then launches a read loop that accumulates bytes, tracks
 * duration and ends itself at the maximum duration. stopRecord only clears the recording flag; the
 * loop then does one last read, delivers the final chunk and releases the recorder. pauseRecord
 * and resumeRecord stop and restart the AudioRecord while a shared paused flag makes the loop skip
 * reading. Every state assignment reports the old and new state to the state listener.
 */
package com.alrivik.webcore.audio.recorder.internal

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.alrivik.webcore.audio.recorder.entity.AudioRecordState
import com.alrivik.webcore.audio.recorder.js.AudioRecordJsNotify
import dispatchers.AppDispatchers
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.AppLogger
import kotlin.properties.ObservableProperty
import recordlistener.AudioDataListener
import recordlistener.AudioStateListener
import recordoption.AudioRecordOption

class JalnoTecRecorder {
    private var audioRecord: AudioRecord? = null
    /**
     * Shared between callers and the read coroutine: clearing it ends the read loop, and its
     * compareAndSet in startRecord rejects a second start.
     */
    private val recording = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)
    /**
     * Stays -1 until startRecord queries the platform minimum; it sizes both the read buffer and
     * the final drain buffer.
     */
    private var minBufferSize = -1
    private var bufferStreamEnabled = false
    private var stateListener: AudioStateListener? = null
    private var dataListener: AudioDataListener? = null

    /**
     * Milliseconds of audio captured so far. It is written by the read coroutine and read from
     * other threads, hence the volatile marker.
     */
    @Volatile
    var recordProgress = 0f
        private set
    private var recordJob: Job? = null

    /**
     * Each assignment, even of an unchanged value, goes through StateObserver and reaches the
     * state listener.
     */
    private var mAudioRecordState by StateObserver(AudioRecordState.INIT)

    private val scope = CoroutineScope(AppDispatchers.Default + SupervisorJob())

    /**
     * Cleared on each start and set to a short text on each failure path that moves the state to
     * ERROR.
     */
    var errorMessage = ""
        private set

    init {
        AudioRecordJsNotify(this)
    }

    inner class StateObserver(initialValue: AudioRecordState) :
        ObservableProperty<AudioRecordState>(initialValue) {
        /**
         * Runs after the value is stored, so a listener that reads the state sees the new one.
         */
        override fun afterChange(property: KProperty<*>, oldValue: AudioRecordState, newValue: AudioRecordState) {
            stateListener?.onStateChange(oldValue, newValue)
        }
    }

    private fun notifyMultipartData(data: ByteArray, theLast: Boolean) {
        AppLogger.debug("JalnoTecRecorder", "onMultipartDataNotify called,data.size=${data.size},theLast=$theLast")
        // Intermediate chunks are forwarded only when streaming is on. The last chunk always goes
        // out, so a non-streaming recording arrives as one block.
        if (bufferStreamEnabled || theLast) {
            dataListener?.onMultipartRecordDataChanged(data, theLast)
        }
    }

    /**
     * Releases the recorder first. A manual stop reports STOPPED, while hitting the maximum
     * duration reports COMPLETED and clears the recording flag itself, because stopRecord was
     * never called.
     */
    private fun onRecordComplete(manualStop: Boolean) {
        AppLogger.debug("JalnoTecRecorder", "onRecordComplete called,manualStop=$manualStop")
        stopRecordInner()
        if (manualStop) {
            mAudioRecordState = AudioRecordState.STOPPED
        } else {
            mAudioRecordState = AudioRecordState.COMPLETED
            recording.compareAndSet(true, false)
        }
    }

    private fun setRecordProgress(progress: Float) {
        recordProgress = progress
    }

    /**
     * The steps run in order inside one try, so an exception from stop leaves the later steps
     * undone; the exception is only logged.
     */
    private fun stopRecordInner() {
        try {
            audioRecord?.stop()
            audioRecord?.release()
            audioRecord = null
            recordJob?.cancel()
            recordJob = null
        } catch (e: Exception) {
            AppLogger.error("JalnoTecRecorder", "stopRecordInner error", e)
        }
    }

    fun pauseRecord() {
        // Pausing is possible only from RECORDING or RESUMED on an initialized recorder; other
        // calls do nothing.
        if (audioRecord?.state == AudioRecord.STATE_INITIALIZED && (mAudioRecordState == AudioRecordState.RECORDING || mAudioRecordState == AudioRecordState.RESUMED)) {
            try {
                // The flag is raised before stop so the read loop stops calling read on the halted
                // recorder.
                paused.compareAndSet(false, true)
                audioRecord?.stop()
                mAudioRecordState = AudioRecordState.PAUSED
            } catch (e: Exception) {
                AppLogger.error("JalnoTecRecorder", "pauseRecord error", e)
            }
        }
    }

    fun resumeRecord() {
        if (audioRecord?.state == AudioRecord.STATE_INITIALIZED && mAudioRecordState == AudioRecordState.PAUSED) {
            try {
                // Capture restarts before the flag is lowered, so the loop resumes reading only
                // once the recorder is running again.
                audioRecord?.startRecording()
                paused.compareAndSet(true, false)
                mAudioRecordState = AudioRecordState.RESUMED
            } catch (e: Exception) {
                AppLogger.error("JalnoTecRecorder", "resumeRecord error", e)
            }
        }
    }

    fun setDataListener(listener: AudioDataListener) {
        this.dataListener = listener
    }

    fun setStateListener(listener: AudioStateListener) {
        this.stateListener = listener
    }

    fun startRecord(option: AudioRecordOption?) {
        AppLogger.debug("JalnoTecRecorder", "startRecord called,option=$option, isRecording=${recording.get()}")
        // A null option is ignored silently, without any state change or error message.
        if (option == null) {
            return
        }
        // Only one recording at a time: a call made while the flag is already set returns at once.
        if (!recording.compareAndSet(false, true)) {
            return
        }
        paused.set(false)
        errorMessage = ""
        recordProgress = 0f
        // Releases any recorder and job left from an earlier session before a new one is built.
        stopRecordInner()

        fun createAudioRecord(
            audioSource: Int,
            sampleRate: Int,
            channelConfig: Int,
            encoding: Int,
            bufferSize: Int
        ): AudioRecord? {
            try {
                return AudioRecord(
                    audioSource,
                    sampleRate,
                    channelConfig,
                    encoding,
                    bufferSize * 2
                )
            } catch (e: Exception) {
                AppLogger.error("JalnoTecRecorder", "createAudioRecord error", e)
                errorMessage = "createAudioRecord fail"
                mAudioRecordState = AudioRecordState.ERROR
                stopRecordInner()
            }
            return null
        }

        val sampleRate = option.sampleRate
        val channel = option.channel.channelConfig
        val audioEncoding = AudioFormat.ENCODING_PCM_16BIT
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, audioEncoding)
        var audioRecord: AudioRecord? =
            createAudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, audioEncoding, minBufferSize)
        // The constructor can return an object that never reached STATE_INITIALIZED; that case is
        // handled like a failed construction.
        if (audioRecord != null && audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            AppLogger.warn("JalnoTecRecorder", "createAudioRecord fail state not INITIALIZED")
            errorMessage = "initAudioRecord fail"
            mAudioRecordState = AudioRecordState.ERROR
            stopRecordInner()
            audioRecord = null
        }

        if (audioRecord == null) {
            // Clearing the flag lets a later startRecord try again.
            recording.set(false)
            return
        }

        // Stored so pause, resume and stopRecordInner can reach it; the coroutine keeps using the
        // non-null local.
        this.audioRecord = audioRecord

        try {
            bufferStreamEnabled = (option.bufferInterval > 0)
            // Listeners see PREPARED and then RECORDING once startRecording has returned without
            // throwing.
            mAudioRecordState = AudioRecordState.PREPARED
            audioRecord.startRecording()
            mAudioRecordState = AudioRecordState.RECORDING
            var totalReadSize = 0

            recordJob?.cancel()
            // The loop runs on the Default dispatcher, and SupervisorJob keeps one failed job from
            // cancelling the scope.
            recordJob = scope.launch {
                val audioData = ByteArray(minBufferSize)
                var multipartData: ByteArray? = null
                // totalReadSize counts bytes, so this threshold is in bytes, for example an
                // interval of 3 emits a chunk after about 3000 bytes.
                val bufferInterval = if (option.bufferInterval > 0) {
                    option.bufferInterval * 1000
                } else {
                    10 * 1000
                }
                // 16-bit PCM: two bytes per sample and channel
                val bytesPerFrame = option.channel.byteSize * 2
                // recorded duration in milliseconds
                var recordDuration = 0f

                // Reads once more into a buffer of twice the minimum, appends that to the pending
                // bytes, sends the result as the last chunk and then finishes the session.
                fun flush(manualStop: Boolean) {
                    AppLogger.debug("JalnoTecRecorder", "flush called,manualStop=$manualStop")
                    val tempBuffer = ByteArray(minBufferSize * 2)
                    val readLength = audioRecord.read(tempBuffer, 0, tempBuffer.size)
                    var temp = multipartData ?: ByteArray(0)
                    if (readLength > 0) {
                        // Example: 3200 bytes of mono audio at 16000 Hz is 3200 * 1000 / 2 / 16000
                        // = 100 ms.
                        recordDuration += readLength * 1000f / bytesPerFrame / sampleRate
                        setRecordProgress(recordDuration)
                        var subLast = tempBuffer.copyOf(readLength)
                        temp += subLast
                    }
                    notifyMultipartData(temp, true)

                    onRecordComplete(manualStop)
                }

                // continue in a do-while jumps to the condition, so a stopRecord during a pause
                // still ends the loop.
                do {
                    if (paused.get()) {
                        continue
                    }
                    val readCount = audioRecord.read(audioData, 0, audioData.size)
                    if (readCount > 0) {
                        val data2write = ByteArray(readCount)
                        totalReadSize += readCount
                        audioData.copyInto(data2write, 0, 0, readCount)
                        // Pending bytes grow until a chunk is emitted. Without streaming they hold
                        // the whole recording until flush.
                        multipartData = if (multipartData == null) {
                            data2write
                        } else {
                            multipartData!! + data2write
                        }

                        //计算当前录制时长
                        recordDuration += readCount * 1000f / bytesPerFrame / sampleRate
                        setRecordProgress(recordDuration)

                        // The millisecond duration is compared with maxDuration. Reaching it
                        // finishes the session as a natural completion, and break skips the
                        // manual-stop flush below.
                        if (recordDuration >= option.maxDuration) {
                            flush(false)
                            break
                        }

                        // Sends the pending bytes as an intermediate chunk and resets both the
                        // pending bytes and the byte counter.
                        if (bufferStreamEnabled && totalReadSize >= bufferInterval) {
                            val lastData = multipartData!!
                            multipartData = null
                            notifyMultipartData(lastData, false)
                            totalReadSize = 0
                        }
                    }
                } while (recording.get())
                // The loop ended because stopRecord cleared the flag, so do the final drain as a
                // manual stop. After a max-duration break the state is already COMPLETED and this
                // is skipped.
                if (mAudioRecordState != AudioRecordState.STOPPED && mAudioRecordState != AudioRecordState.COMPLETED && !recording.get()) {
                    flush(true)
                }
            }
        } catch (e: Exception) {
            // Failure to start capture, for example from startRecording, ends in ERROR with the
            // recorder released and the flag cleared.
            AppLogger.error("JalnoTecRecorder", "startRecord error", e)
            errorMessage = "startRecord fail"
            mAudioRecordState = AudioRecordState.ERROR
            stopRecordInner()
            recording.set(false)
        }
    }

    /**
     * Only signals the read coroutine. The final chunk and the STOPPED state arrive later from
     * that coroutine, and nothing happens if no recording is running.
     */
    fun stopRecord() {
        recording.compareAndSet(true, false)
    }
}
