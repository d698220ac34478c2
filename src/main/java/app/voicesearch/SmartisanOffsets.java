package app.voicesearch;

import android.os.Build;

/**
 * Smartisan (锤子科技) 设备的偏移量处理。
 */
public class SmartisanOffsets {

    /**
     * @return Smartisan 设备为 -60，其他设备为 -50
     */
    public static float getHeaderOffset() {
        // The header offset is -60 on Smartisan devices and -50 everywhere else.
        return isSmartisanDevice() ? -60.0f : -50.0f;
    }

    /**
     * @return 固定为 -100
     */
    public static float getFooterOffset() {
        // Both branches give -100, so the footer offset does not depend on the brand.
        return isSmartisanDevice() ? -100.0f : -100.0f;
    }

    /**
     * 判断当前设备是否为 Smartisan 品牌。
     *
     * @return true 表示品牌为 "SMARTISAN"
     */
    private static boolean isSmartisanDevice() {
        // The brand match is exact and case-sensitive.
        return "SMARTISAN".equals(Build.BRAND);
    }
}
