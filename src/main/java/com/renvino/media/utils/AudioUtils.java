package com.renvino.media.utils;

public class AudioUtils {
    /**
     * Takes little-endian 16-bit PCM and returns 10·log10(1 + average absolute amplitude). An odd
     * length makes the last read go past the end of the array.
     */
    public static double calculateVolume(byte[] audioData) {
        double sum = 0.0;
        for (int i = 0; i < audioData.length; i += 2) {  // PCM 16-bit format
            int sample = ((audioData[i] & 0xff) + ((audioData[i + 1] & 0xff) << 8));
            // Folds the negative half of the range back to a magnitude: 0xFFFF becomes 0.
            if (sample >= 32768) {
                sample = 65535 - sample;
            }
            sum += Math.abs(sample);
        }
        // This divides by half the byte count, which is the number of samples. For
        // example, 4 bytes with samples 100 and 300 give 400/(4/2) = 200.
        double averageAmplitude = sum / (audioData.length / 2.0);
        double loudness = 10.0 * Math.log10(1.0 + averageAmplitude);  // 转换为分贝
        return loudness;
    }
}
