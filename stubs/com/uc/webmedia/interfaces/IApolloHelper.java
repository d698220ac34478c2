// Stand-in for the web engine's media helper (not served by any registry): answers for the native media-library
// loader. No native media library ships with this build: versions are empty, nothing is loaded or extracted. CPU
// features are read from the platform's supported ABIs; library folders are numbered slots under the data dir.
package com.uc.webmedia.interfaces;

import android.content.Context;
import android.os.Build;

public interface IApolloHelper {
    final class Apollo {
        private Apollo() {}

        public static String getVersion() { return ""; }
        public static String getChildVer() { return ""; }
        public static boolean isInitSoLoaded() { return false; }
        public static boolean isInitialized(Context context) { return false; }

        /** File name a downloaded library archive is stored under. */
        public static String Get_DOWNLOADED_LIB() { return "apollo_downloaded_lib"; }

        /** No extractor for the library archive is present. */
        public static boolean extractLibs(String archivePath, String targetPath, String version) { return false; }

        /** Whether the version belongs to the series (starts with it). */
        public static boolean compareVersion(String series, String version) {
            return series != null && version != null && version.startsWith(series);
        }
    }

    final class CPU {
        private CPU() {}

        private static final String[] NAMES = {"FEATURE_ARM_V6", "FEATURE_ARM_V7A", "FEATURE_ARM_VFP", "FEATURE_ARM_VFPV3", "FEATURE_ARM_NEON", "FEATURE_X86", "FEATURE_ARM64"};

        /** The bit of a named feature, 0 for an unknown name. */
        public static int getInt(String name) {
            for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(name)) return 1 << i;
            return 0;
        }

        /** Feature bits of this device, from the ABIs the platform supports. */
        public static int getFeature() {
            int f = 0;
            for (String abi : Build.SUPPORTED_ABIS) {
                if ("arm64-v8a".equals(abi)) f |= getInt("FEATURE_ARM64") | getInt("FEATURE_ARM_V7A") | getInt("FEATURE_ARM_NEON") | getInt("FEATURE_ARM_VFPV3") | getInt("FEATURE_ARM_VFP") | getInt("FEATURE_ARM_V6");
                else if ("armeabi-v7a".equals(abi)) f |= getInt("FEATURE_ARM_V7A") | getInt("FEATURE_ARM_VFP") | getInt("FEATURE_ARM_V6");
                else if ("armeabi".equals(abi)) f |= getInt("FEATURE_ARM_V6");
                else if (abi.startsWith("x86")) f |= getInt("FEATURE_X86");
            }
            return f;
        }
    }

    final class ContextUtils {
        private ContextUtils() {}

        public static String getDataDir(Context context) {
            return context == null ? null : context.getApplicationInfo().dataDir;
        }
    }

    final class Global {
        private Global() {}

        private static final String[] LIBS_PATHS = {"/apollo_libs_0/", "/apollo_libs_1/"};

        public static String getApolloSeries() { return ""; }
        public static int getLibsPathLength() { return LIBS_PATHS.length; }
        public static String getLibsPath(int index) { return LIBS_PATHS[index]; }
    }
}
