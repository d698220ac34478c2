/*
 * Builds the fixed 44-byte little-endian RIFF/WAVE header for PCM audio from the channel count,
 * sample rate and bit depth. Each field is written in order into a ByteBuffer, and the bytes are
 * then copied out. The header bytes are returned together with a query-string text that repeats
 * the same derived values.
 */
package app.apollo

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * WAV头生成工具 —— 标准44字节头部
 */
object WavHeaderBuilder {

    /**
     * 构建标准44字节WAV头部
     */
    fun buildWavHeader(channels: Int, sampleRate: Int, bitsPerSample: Int): Pair<ByteArray, String> {
        // Integer division by 8 gives bytes per sample. For example, 16000 Hz, 1 channel and 16
        // bits give 16000 * 1 * 2 = 32000, with a blockAlign of 2.
        val byteRate = sampleRate * channels * (bitsPerSample / 8)
        val blockAlign = (bitsPerSample / 8) * channels

        // 创建44字节的WAV头部
        val headerSize = 44
        val header = ByteArray(headerSize)

        // 使用ByteBuffer来构建头部
        val buffer = ByteBuffer.allocate(headerSize).apply { order(ByteOrder.LITTLE_ENDIAN) }

        // RIFF块描述符
        buffer.put("RIFF".toByteArray())
        // This is 44 - 8 = 36, which matches a header whose data chunk is empty.
        buffer.putInt(headerSize - 8) // 头部大小减去前两个字段
        buffer.put("WAVE".toByteArray())

        // fmt子块
        buffer.put("fmt ".toByteArray())
        buffer.putInt(16) // Subchunk1Size (16 for PCM)
        buffer.putShort(1) // AudioFormat (1 = PCM)
        buffer.putShort(channels.toShort()) // NumChannels
        buffer.putInt(sampleRate) // SampleRate
        buffer.putInt(byteRate) // ByteRate
        buffer.putShort(blockAlign.toShort()) // BlockAlign
        buffer.putShort(bitsPerSample.toShort()) // BitsPerSample

        // data子块
        buffer.put("data".toByteArray())
        buffer.putInt(0) // Subchunk2Size (actual data size, placeholder)

        // 将缓冲区内容复制到字节数组
        buffer.flip()
        // flip() moves the limit to 44 and the position to 0. Without it, get would start at the
        // end of the buffer and throw BufferUnderflowException.
        buffer.get(header)

        // 头部参数的描述字符串
        val wavFormat =
            "format=wav&riff_id=RIFF&wave_id=WAVE&audio_format=1&fmt_size=16&channels=$channels&sample_rate=$sampleRate&byte_rate=$byteRate&block_align=$blockAlign&bits_per_sample=$bitsPerSample"
        return Pair(header, wavFormat)
    }

}
