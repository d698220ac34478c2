/*
 * Turns chunks of 16-bit PCM into a smoothed loudness value in decibels, carrying the running
 * level between calls until reset.
 */
package com.alrivik.feature.livechat.base;

public class AudioLevelMeter {
    private double smoothedLevel = 0.0;
    private static final double DB_REFERENCE = 1.0;  // dB参考值
    private static final double MIN_AMPLITUDE = 1.0; // 最小有效振幅
    private static final double SMOOTHING_RATE = 0.8; // 新值权重

    /**
     * length counts bytes and must not exceed pcmData.length; an odd trailing byte is ignored.
     */
    public double computeSmoothedLevel(byte[] pcmData, int length) {
        // 1. 16-bit小端转换
        int samples = length / 2;
        short[] shorts = new short[samples];
        for (int i = 0; i < samples; i++) {
            // Low byte first: bytes 0x34, 0x12 give 0x1234 = 4660; the high byte keeps its sign,
            // so 0x00, 0xFF gives -256.
            shorts[i] = (short) ((pcmData[2*i+1] << 8) | (pcmData[2*i] & 0xFF));
        }

        // 2. 亚采样计算均方根
        double rms = 0.0;
        int step = 4;  // 4倍亚采样
        if (samples > 0) {
            double sum = 0;
            // Example: 10 samples with step 4 read indices 0, 4 and 8, and the divisor is (10 + 3)
            // / 4 = 3.
            for (int i = 0; i < samples; i += step) {
                double val = shorts[i];
                sum += val * val;
            }
            // The divisor is the number of samples actually taken, rounded up.
            rms = Math.sqrt(sum / ((samples + step - 1) / step));
        }

        // 3. dB转换
        double safeRms = Math.max(rms, MIN_AMPLITUDE);
        // With rms floored at 1, silence or empty input gives 0 dB instead of negative infinity; a
        // full-scale RMS of 32767 gives about 90.3 dB.
        double db = 20 * Math.log10(safeRms / DB_REFERENCE);

        // 4. 指数平滑
        smoothedLevel = db * SMOOTHING_RATE + smoothedLevel * (1 - SMOOTHING_RATE);

        // Starting from 0, two chunks at 60 dB return 48 and then 57.6.
        return smoothedLevel;
    }

    // 重置状态
    public void reset() {
        smoothedLevel = 0.0;
    }
}
