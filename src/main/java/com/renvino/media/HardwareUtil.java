/*
 * Compares the device SDK level with a threshold, inclusively: a value of 28 on API 28 gives true.
 */
package com.renvino.media;

//硬件信息工具类
public class HardwareUtil {
    //系统版本号是否小于等于value，如果是，则返回true
    public static boolean isVerLessThan(int value) {
        return android.os.Build.VERSION.SDK_INT <= value;
    }
}
