/*
 * Converts a buffer of 16-bit little-endian PCM into a decibel level relative to full scale,
 * reading only every fourth sample for the RMS.
 */
package app.asr;

/**
 * 音频电平检测器
 * 从原始音频字节（16bit PCM）计算dB电平
 */
public class AudioLevelMeter {

    private double lastLevelDb = 0.0;


    public double measureLevelDb(byte[] buffer, int length) {
        // An odd length drops the trailing byte, and length must not exceed buffer.length or the
        // loop throws.
        int sampleCount = length / 2;  // 16bit PCM，每个sample 2字节

        short[] pcmShorts = new short[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            int highByte = buffer[i * 2 + 1] << 8;
            int lowByte = buffer[i * 2] & 0xFF;
            pcmShorts[i] = (short) (highByte | lowByte);   // 16-bit Little-Endian PCM 音频采样数据，范围[Short.MIN_VALUE， Short.MAX_VALUE]
        }

        double rms = 0;

        // With no samples (length under 2), rms stays 0. Otherwise the divisor is the number of
        // indices 0, 4, 8, … read below; for example, 10 samples give (10+3)/4 = 3.
        if (sampleCount != 0) {
            // 每4个采样取1个
            int divisor = (sampleCount + 3) / 4;
            double sum = 0.0;

            for (int i = 0; i < sampleCount; i += 4) {
                // 16bit的采样数据直接除以 32768 正则化，累加平方
                double s = pcmShorts[i] / 32768.0f;
                sum += s * s;
            }

            // divisor 为实际取到的采样个数，均方开平方得到 RMS。
            rms = Math.sqrt(sum / divisor);
        }

        // epsilon 避免能量为 0 时 log 运算结果为负无穷
        double epsilon = 1e-6;
        double reference = 1.0;

        // A full-scale RMS of 1.0 gives 0 dB and an RMS of 0.5 gives about -6.02 dB. Silence is
        // floored at -120 dB by epsilon.
        double levelDb = 20.0 * Math.log10(Math.max(rms, epsilon) / reference);
        levelDb = 1 * levelDb + 0 ;  // 增益 1，偏移 0
        levelDb = levelDb * 1 + lastLevelDb * 0 ;  // 平滑：上一次电平的权重为 0

        lastLevelDb = levelDb;
        return levelDb;
    }

    public void reset() {
        lastLevelDb = 0.0;
    }
}
