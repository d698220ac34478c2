/*
 * Rates the device CPU on an integer scale by blending a score from the highest per-core maximum
 * frequency with a score from the core count. evaluate() reads each core's cpuinfo_max_freq from
 * sysfs and keeps the highest and lowest values in GHz. It then scores maxFreq against a threshold
 * table chosen by core count and weights that with the core-count score into level.
 */
package cpuinfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CpuLevel {
    // max-frequency thresholds (GHz), for 8+ cores and for fewer cores
    private float[] thresholdsHigh = new float[]{1.9f, 1.8f, 1.7f, 1.5f, 1.4f, 1.2f, 1.0f, 0.9f, 0.8f};
    private float[] thresholdsLow = new float[]{2.4f, 2.2f, 2.0f, 1.8f, 1.5f, 1.3f, 1.2f, 1.0f, 0.9f};

    /**
     * Stays -1 until evaluate() has run.
     */
    public int level = -1;
    public int cpuCount;
    /**
     * Highest and lowest per-core maximum frequency in GHz; both stay 0 when no sysfs file can be
     * read.
     */
    public float maxFreq;
    public float minFreq;


    @Deprecated
    public void evaluate() {
        cpuCount = Runtime.getRuntime().availableProcessors();

        if (cpuCount > 0) {
            BufferedReader bufferedReader = null;
            FileReader fileReader = null;
            // Any failure, such as a non-numeric line, ends the loop and is swallowed by the catch
            // below; maxFreq and minFreq keep whatever was read before it.
            try {
                float avgFreq = 0;
                float[] cpuFreq = new float[cpuCount];
                float cpuMaxFreqInt = 0;
                for (int i = 0; i < cpuCount; i++) {
                    File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                    if (!file.exists())
                        continue;

                    fileReader = new FileReader(file);
                    bufferedReader = new BufferedReader(fileReader);
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        // The file holds kHz, so dividing by 1,000,000 gives GHz; for example,
                        // 1804800 becomes about 1.80.
                        cpuMaxFreqInt = Long.parseLong(line) / 1000000f;
                        cpuFreq[i] = cpuMaxFreqInt;
                        if (maxFreq < cpuMaxFreqInt)
                            maxFreq = cpuMaxFreqInt;

                        // minFreq starts at 0, so the first reading always sets it.
                        if (minFreq <= 0 || minFreq > cpuMaxFreqInt)
                            minFreq = cpuMaxFreqInt;

                        avgFreq += cpuMaxFreqInt;
                    }

                    try {
                        fileReader.close();
                    } catch (IOException ignored) {
                    }
                }

                float v = avgFreq * 100f / cpuCount;
                avgFreq = Math.round(v) / 100;
            } catch (Throwable t) {
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignored) {
                    }
                }

                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }


        int level1 = 1;
        float[] thresholds = thresholdsHigh;
        if (cpuCount < 8)
            thresholds = thresholdsLow;

        // The first threshold that maxFreq reaches gives level1 = 10 - i, so higher thresholds
        // score more. For example, with 4 cores and 2.1 GHz, 2.4 and 2.2 fail and 2.0 at index 2
        // passes, giving 8. A frequency below every threshold leaves level1 at 1.
        for (int i = 0; i < thresholds.length; i++) {
            float cmpValue = thresholds[i];
            if (maxFreq >= cmpValue) {
                // 逆序
                level1 = 10 - i;
                break;
            }
        }

        // A single core, or a count of 0, leaves level2 at 0.
        int level2 = 0;
        if (cpuCount >= 16) // >= 先看最大值
            level2 = 10;
        else if (cpuCount >= 8)
            level2 = 9;
        else if (cpuCount >= 6)
            level2 = 8;
        else if (cpuCount >= 4)
            level2 = 6;
        else if (cpuCount >= 2)
            level2 = 4;

        // The frequency score weighs 60% and the core score 40%, and the cast truncates. For
        // example, level1 8 with 4 cores (level2 6) gives 4.8 + 2.4 = 7.2, which becomes 7.
        level = (int) (level1 * 0.6f + level2 * 0.4f);
    }
}
