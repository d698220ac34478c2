/*
 * Reports total system memory in kilobytes from the kernel's memory summary, reading it once and
 * keeping the value in static fields.
 */
package device;

import java.io.BufferedReader;
import java.io.FileReader;

import app.io2.IoUtils2;
import com.uc.util.base.assistant.ExceptionReporter;

public class MemoryInfo {
    private static boolean loaded;
    private static long totalMemKb;

    // Reads the first line of /proc/meminfo once and caches the value.
    public static long getTotalMemory() {
        if (loaded) {
            return totalMemKb;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                // For a line like "MemTotal: 3882000 kB", the split gives ["MemTotal:", "3882000",
                // "kB"], so split[1] is 3882000.
                String[] split = readLine.split("\\s+");
                if (!(split == null || split.length <= 1 || split[1] == null)) {
                    totalMemKb = Long.parseLong(split[1].trim());
                }
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
        } finally {
            IoUtils2.closeQuietly(bufferedReader);
            IoUtils2.closeQuietly(fileReader);
        }
        if (totalMemKb < 0) {
            totalMemKb = 0;
        }
        // The loaded flag is set even after a failed read or parse, so the 0 left in that case is
        // returned on every later call.
        loaded = true;
        return totalMemKb;
    }
}
