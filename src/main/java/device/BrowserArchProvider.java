package device;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Describes the CPU the app runs on: ABI, word size, core count and the fields of /proc/cpuinfo.
 */
public class BrowserArchProvider {
    private static volatile String sCpuInfo;

    /** The primary ABI, e.g. "arm64-v8a". */
    public static String getArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0 && abis[0] != null) {
            return abis[0];
        }
        return System.getProperty("os.arch", "");
    }

    /** "64" or "32", after the primary ABI. */
    public static String getBitness() {
        String arch = getArch();
        return arch.contains("64") ? "64" : "32";
    }

    /** The ABI the app itself is running as. */
    public static String getBrowserArch() {
        return getArch();
    }

    public static String getCpuArch() {
        String value = readCpuInfoField("CPU architecture");
        return value != null ? value : getArch();
    }

    /** The feature list ("Features" on ARM, "flags" elsewhere); null when the kernel gives none. */
    public static String getCpuVfp() {
        String value = readCpuInfoField("Features");
        return value != null ? value : readCpuInfoField("flags");
    }

    public static String getCpuArchit() {
        String value = readCpuInfoField("Processor");
        return value != null ? value : readCpuInfoField("model name");
    }

    public static int getCpuCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(
                (dir, name) -> name.matches("cpu[0-9]+"));
        if (cpus != null && cpus.length > 0) {
            return cpus.length;
        }
        return getCpuCount();
    }

    public static int getCpuCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    private static String readCpuInfoField(String key) {
        String info = readCpuInfo();
        for (String line : info.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(key)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static String readCpuInfo() {
        String info = sCpuInfo;
        if (info != null) {
            return info;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException ignored) {
            // an unreadable cpuinfo leaves every field unknown
        }
        sCpuInfo = sb.toString();
        return sCpuInfo;
    }
}
