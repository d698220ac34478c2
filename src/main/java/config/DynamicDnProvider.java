/*
 * Supplies the DN value. When the sp_dynamic_dn setting is on, it builds a test DN once and caches
 * it in a static field; otherwise it reads the stored DN from UsSPModel on every call.
 */
package config;

import com.alrivik.business.us.usmodel.UsSPModel;

import settings.SettingsManager;

public class DynamicDnProvider {
    // 缓存的动态 DN
    private static String dn;

    public static String getDynamicDn() {
        //获取动态 DN 开关
        boolean isDynamicDn = SettingsManager.getInstance().getBoolean("sp_dynamic_dn", false);

        if (isDynamicDn) {
            // The cache is never cleared, so changing either setting later does not alter a DN
            // that was already built.
            if (dn == null) {
                // 是否使用设置中指定的 DN
                boolean useTestDn = SettingsManager.getInstance().getBoolean("sp_use_special_dn_value", false);
                if (useTestDn) {
                    dn = SettingsManager.getInstance().getString("sp_use_dynamic_dn_value","11100000000-79cd1790");
                } else { //否则用时间戳末 11 位生成测试 DN
                    String time = System.currentTimeMillis() + "";
                    if (time.length() > 11) {
                        // For example, a millisecond time of 1234567890123 keeps 34567890123,
                        // giving "34567890123-test1111".
                        time = time.substring(time.length() - 11);
                    }
                    dn =time + "-test1111";
                }
            }
            return dn;

        } else {

            return UsSPModel.getInstance().getDn();
        }
    }
}
