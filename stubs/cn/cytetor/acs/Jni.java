package cn.cytetor.acs;

import android.content.Context;

/**
 * Stand-in for the device-security SDK's native bridge (the methods of libhelp.so, which is not
 * in the tree). Plain stand-in: the native checks report nothing found (no flags), the native
 * body encoding and host lookup give null (callers then send nothing / store no host). Only the
 * system-property read, which is small, is done for real.
 */
public class Jni {

    /** Body encoding of the stat report; not available here, so null (the report is not sent). */
    public static byte[] a(byte[] data) {
        return null;
    }

    /** Native device figure reported as "dic"; none here. */
    public static int c() {
        return 0;
    }

    /** Native check flags for the given check kind (0 emulator, 2 environment, 3, 4 debug); none found. */
    public static int d(int kind, Context context) {
        return 0;
    }

    /** Native package/install info value; none here. */
    public static int e(Context context) {
        return 0;
    }

    /** Host address from the native side (true / false pick one of two); none here. */
    public static String g(boolean first) {
        return null;
    }

    /** Reads a system property by name, as the native side does; "" when it cannot be read. */
    public static String h(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Throwable t) {
            return "";
        }
    }
}
