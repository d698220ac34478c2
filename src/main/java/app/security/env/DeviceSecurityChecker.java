/*
 * Returns an int bit set that starts from the Jni.d result and may have bit value 1 ORed in,
 * depending on how readable the app's data directory and its parent are.
 */
package app.security.env;

import android.content.Context;
import android.os.Build;

import cn.cytetor.acs.Jni;

import java.io.File;

/**
 * 用于检测设备安全环境的工具类
 */
public class DeviceSecurityChecker {

    public static int getSecurityFlags(Context context) {
        int flags = Jni.d(2, context);

        boolean flagToAdd = false;
        // getDataDir exists only from API 24 (N), so older devices never get the bit from this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final File dataDir = context.getDataDir();
            if (dataDir != null) {
                // 数据目录不可读，或其父目录可读时置位 1
                boolean normalResult = true;
                // A readable data directory with a null parent leaves the bit clear, because
                // normalResult becomes false.
                if (dataDir.canRead()) {
                    final File parent = dataDir.getParentFile();
                    normalResult = parent != null && parent.canRead();
                }
                flagToAdd = normalResult;
            }
        }

        if (flagToAdd) {
            // Only ORs, so every bit returned by the native call is kept.
            flags |= 1;
        }

        return flags;
    }

}
