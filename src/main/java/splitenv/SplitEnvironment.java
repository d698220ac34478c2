package splitenv;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;

/** Facts about the runtime that split (dynamic feature) loading depends on. */
public final class SplitEnvironment {
    private SplitEnvironment() {
    }

    /** Whether this process runs 64-bit code (so arm64-v8a native libraries are the ones to load). */
    public static boolean is64Bit(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        }
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        return info != null && info.nativeLibraryDir != null && info.nativeLibraryDir.contains("64");
    }
}
