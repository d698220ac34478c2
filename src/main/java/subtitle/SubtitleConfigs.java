/*
 * Exposes subtitle feature settings that come from the CMS entry
 * "cloud_drive_video_subtitle_config". getConfig loads the first entry once and keeps it in a
 * static field for later calls. When the CMS returns no data or an empty list, a fallback is
 * returned without being cached, so the next call asks the CMS again. When the lookup throws or
 * the first entry is null, the fallback is cached. Numeric getters parse strings and keep their
 * own default when parsing fails; flag getters compare against "1".
 */
package subtitle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.cloudcms.subtitle.SubtitleConfigData;

import java.util.List;

public class SubtitleConfigs {
    /**
     * Once set, this is never reset; only getConfig assigns it.
     */
    private static SubtitleConfigData cachedConfig;

    public static int getAutoLoadMaxCount() {
        int count = 200;
        SubtitleConfigData configData = getConfig();
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing value keeps
            // 200, as do "abc" or " 40".
            count = Integer.parseInt(configData.autoLoadMaxCount);
        } catch (NumberFormatException e) {}
        return count;
    }

    public static String getSubErrorNameList() {
        SubtitleConfigData configData = getConfig();
        // Unlike the numeric getters, no default is applied here; the stored string is returned as
        // is.
        return configData.subErrorNameList;
    }

    public static int getLoadPagePerCount() {
        // Default of 40, used when the stored value does not parse.
        int count = 40;
        SubtitleConfigData configData = getConfig();
        try {
            count = Integer.parseInt(configData.loadPagePerCount);
        } catch (NumberFormatException e) {}
        return count;
    }

    public static int getMaxSubCacheCount() {
        // Default of 50, used when the stored value does not parse.
        int count = 50;
        SubtitleConfigData configData = getConfig();
        try {
            count = Integer.parseInt(configData.maxSubCacheCount);
        } catch (NumberFormatException e) {}
        return count;
    }

    @NonNull
    private static SubtitleConfigData getConfig() {
        if (cachedConfig == null) {
            // Built on every uncached call, before the lookup, so it is ready for each early
            // return and for the cached fallback.
            SubtitleConfigData defaultConfig =
                    new SubtitleConfigData(
                            "1", "1", "1", "1", "40", "200", "3", "50", "5", SubtitleTips.bubbleTips, "18", "50", "unknown;" + "und");
            try {
                CMSData<SubtitleConfigData> cmsData =
                        CMSService.getInstance().getDataConfig("cloud_drive_video_subtitle_config", SubtitleConfigData.class);
                if (cmsData == null) {
                    // Returning without caching means each later call repeats the CMS lookup until
                    // data appears.
                    return defaultConfig;
                }
                List<SubtitleConfigData> configList = cmsData.getBizDataList();
                if (configList == null || configList.isEmpty()) {
                    return defaultConfig;
                }
                // Only the first entry is used; any others are ignored.
                cachedConfig = configList.get(0);
            } catch (Exception e) {}
            // Covers a thrown lookup and a null first entry, both of which cache the fallback.
            if (cachedConfig == null) {
                cachedConfig = defaultConfig;
            }
        }
        cachedConfig.toString();
        return cachedConfig;
    }

    public static boolean isExternalSubtitleEnabled() {
        SubtitleConfigData config = getConfig();
        // TextUtils.equals treats null as unequal to "1", so a missing flag reads as disabled.
        return TextUtils.equals(config.loadExternalSubtitleEnable, "1");
    }

    public static boolean isInlineSubtitleEnabled() {
        SubtitleConfigData config = getConfig();
        return TextUtils.equals(config.loadVideoInlineSubtitleEnable, "1");
    }

    public static boolean isEntryShown() {
        SubtitleConfigData config = getConfig();
        return TextUtils.equals(config.showEntry, "1");
    }
}
