package device;

import java.lang.reflect.Method;

/**
 * Device facts sent along with crash and page-load reports.
 */
public class CropContext {

    private static final String OHOS_VERSION_KEY = "hw_sc.build.platform.version";

    private static String sOhosVersion;

    /**
     * The OHOS platform version of the device, read once from the system properties; empty on
     * devices that do not set it.
     */
    public static String getOhosVersion() {
        if (sOhosVersion == null) {
            String version = "";
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method get = cls.getMethod("get", String.class, String.class);
                Object value = get.invoke(null, OHOS_VERSION_KEY, "");
                if (value != null) {
                    version = value.toString().trim();
                }
            } catch (Throwable ignored) {
            }
            sOhosVersion = version;
        }
        return sOhosVersion;
    }
}
