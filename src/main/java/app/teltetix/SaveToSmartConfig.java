/*
 * Reads limits and switches from a remote CMS config and supplies defaults when fields are empty.
 * getConfig fetches the first entry of cloud_drive_smart_save_to_config, caches it in a static
 * field, and every getter reads through it. A flag counts as on only when its string is exactly
 * "1". Numeric fields are parsed from strings and scaled to counts or milliseconds.
 */
package app.teltetix;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.clouddrive.saveto.smart.addcount.SaveToSmartConfigData;

import java.util.List;

public class SaveToSmartConfig {
    /**
     * Null until the first lookup that succeeds or falls back after an error; nothing here resets
     * it.
     */
    private static SaveToSmartConfigData CACHED_CONFIG;

    /**
     * 获取一天增加次数
     * @return count
     */
    public static int getAddMaxCount() {
        SaveToSmartConfigData data = getConfig();
        String addMaxCountOneDay;
        if (TextUtils.isEmpty(data.addMaxCountOneDay)) {
            addMaxCountOneDay = "2";
        } else {
            addMaxCountOneDay = data.addMaxCountOneDay;
        }
        // An empty field gives "2", so the method returns 2.
        return StringUtils2.parseIntOrDefault(addMaxCountOneDay, 0);
    }

    /**
     * 获取间隙
     * @return time gap
     */
    public static long getAddTimeGapMillis() {
        SaveToSmartConfigData data = getConfig();
        String addTimeGap;
        if (TextUtils.isEmpty(data.addTimeGap)) {
            addTimeGap = "30";
        } else {
            addTimeGap = data.addTimeGap;
        }
        // The value is in minutes: the fallback "30" gives 60 × 1000 × 30 = 1,800,000 ms.
        return 60L * 1000 * StringUtils2.parseLong(addTimeGap);
    }

    @NonNull
    private static SaveToSmartConfigData getConfig() {
        // When the CMS has no config or an empty list, the default is returned without being
        // cached, so the next call queries the CMS again.
        if (CACHED_CONFIG == null) {
            SaveToSmartConfigData def = new SaveToSmartConfigData("0", "1", "30", "2", "12");
            try {
                CMSService cmsService = CMSService.getInstance();
                CMSData<SaveToSmartConfigData> cmsData = cmsService.getDataConfig("cloud_drive_smart_save_to_config", SaveToSmartConfigData.class);
                if (cmsData == null) {
                    return def;
                }
                List<SaveToSmartConfigData> data = cmsData.getBizDataList();
                if (data == null || data.isEmpty()) {
                    return def;
                }
                // Only the first list entry is used.
                CACHED_CONFIG = data.get(0);
            } catch (Exception e) {}
            // Also reached after an exception, which then caches the default for the rest of the
            // process.
            if (CACHED_CONFIG == null) {
                CACHED_CONFIG = def;
            }
        }
        CACHED_CONFIG.toString();
        return CACHED_CONFIG;
    }

    /**
     * 预计算开关
     * @return boolean
     */
    public static boolean isPreComputeEnabled() {
        SaveToSmartConfigData data = getConfig();
        return TextUtils.equals(data.preComputeEnable, "1");
    }

    public static long getRequestTimeGapMillis() {
        SaveToSmartConfigData data = getConfig();
        // The value is in hours: the fallback "12" gives 12 × 60 × 60 × 1000 = 43,200,000 ms.
        return StringUtils2.parseLong(TextUtils.isEmpty(data.requestTimeGap) ? "12" : data.requestTimeGap) * 60L * 60L * 1000;
    }

    /**
     * 总开关
     * @return isSwitch
     */
    public static boolean isSwitchEnabled() {
        SaveToSmartConfigData data = getConfig();
        return TextUtils.equals(data.switchEnable, "1");
    }


}
