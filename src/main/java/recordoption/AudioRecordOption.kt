package recordoption

import com.alrivik.webcore.audio.recorder.entity.AudioRecordChannel
import com.alrivik.webcore.audio.recorder.entity.AudioRecordFormat

/**
 * What a page asks of one recording (recorder.start): the longest it may run in milliseconds, the
 * sample rate, mono or stereo, the encoder bit rate, the output format, how many seconds of data
 * go out per part (0 or less: none until the end) and the file to write.
 */
data class AudioRecordOption(
    val maxDuration: Int,
    val sampleRate: Int,
    val channel: AudioRecordChannel,
    val bitRate: Int,
    val format: AudioRecordFormat,
    val bufferInterval: Int,
    val outputPath: String?
)
