package app.result

import com.alrivik.webcore.audio.recorder.entity.AudioRecordChannel
import com.alrivik.webcore.audio.recorder.entity.AudioRecordFormat

/**
 *
 * @param duration 录音时长
 * @param sampleRate 采样率
 * @param channel 声道数
 * @param encodeBitRate 编码比特率
 * @param format 音频编码格式及封装格式
 * @param multipartBufferSize 分片大小
 * @param filePath 文件保存路径
 */
class StartRecordOption(
    val duration: Int,
    val sampleRate: Int,
    val channel: AudioRecordChannel,
    private val encodeBitRate: Int,
    private val format: AudioRecordFormat,
    val multipartBufferSize: Int,
    private val filePath: String
) {
    override fun toString(): String {
        return "StartRecordOption(" +
                "duration=$duration, " +
                "sampleRate=$sampleRate, " +
                "channel=$channel, " +
                "encodeBitRate=$encodeBitRate, " +
                "format=$format, " +
                "multipartBufferSize=$multipartBufferSize, " +
                "filePath='$filePath'" +
                ")"
    }
}
