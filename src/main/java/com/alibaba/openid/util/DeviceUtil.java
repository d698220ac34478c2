/*
 * Classifies the device vendor and OS flavor from Build fields and from system properties read
 * reflectively through android.os.SystemProperties. Honor devices are split by the EMUI version
 * property: present means an older, compatible device; absent means a new one. Huawei detection
 * checks the brand first and falls back to the EMUI or HarmonyOS properties. Reflection failures
 * never propagate; they yield false or an empty string.
 */
package com.alibaba.openid.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

@Deprecated
public class DeviceUtil {
    private static final String EMUI_PROPERTY        = "ro.build.version.emui"; //EMUI属性
    private static final String HARMONYOS_PROPERTY   = "hw_sc.build.platform.version"; //鸿蒙OS属性


    /**
     * Uses the two-argument get so an unset property reads as the empty default; any reflection
     * failure counts as not Flyme.
     */
    public static boolean isMeizuOS() {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            String val = (String) get.invoke(cls, "ro.build.flyme.version", "");
            return !TextUtils.isEmpty(val);
        } catch (Exception e) {
            /*ignore*/
            return false;
        }
    }


    public static boolean isHonorNewDevice() {
        return isHonorDevice() && !isHonorOldDevice();
    }

    private static boolean isHonorOldDevice() {
        return !TextUtils.isEmpty(getProp(EMUI_PROPERTY));
    }

    public static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    @Deprecated
    public static boolean isHonorCompatibleDevice() {
        return isHonorDevice() && isHonorOldDevice();
    }

    public static boolean isHuaweiPhone() {
        String brand = Build.BRAND;
        // A brand match returns before any property lookup is made.
        if (brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("honor")||brand.equalsIgnoreCase("华为") ) {
            return true;
        } else {
            String emui = getProp(EMUI_PROPERTY);
            String harmonyOS = getProp(HARMONYOS_PROPERTY);
            if (!TextUtils.isEmpty(emui)) {
                return true;
            }
            if (!TextUtils.isEmpty(harmonyOS)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Any Throwable leaves line as "", so a failed lookup looks the same as an unset property to
     * callers.
     */
    private static String getProp(String property) {
        String line = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getM = clazz.getDeclaredMethod("get", String.class);
            line = (String) getM.invoke(null, property);
        } catch (Throwable ex) {

        }
        return line;
    }


}
