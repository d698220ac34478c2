/*
 * Reads subtitle settings from the CMS key cloud_drive_video_subtitle_config and turns its string
 * fields into typed values. getConfig keeps the first CMS item in a static field; every getter
 * calls it and parses one field, falling back to a built-in default when the text is missing or
 * not a number. When CMS returns no data, the defaults are returned without being cached, so the
 * next call asks CMS again. Once an item, or the defaults after an exception, is cached, CMS is
 * not read again for the rest of the process.
 */
package app.subtitle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.cloudcms.subtitle.SubtitleConfigData;

import java.util.List;

/**
 * @description: 字幕CMS配置
 */
public class SubtitleConfigReader {
    private static SubtitleConfigData cachedConfig = null;

    // 动态获得字幕加载个数上限
    public static int getAutoLoadMaxCount() {
        // Integer.parseInt throws NumberFormatException on null as well as on non-numeric text, so
        // both fall back to 50.
        int defaultValue = Integer.parseInt("50");
        SubtitleConfigData config = getConfig();
        int autoLoadMaxCount = defaultValue;
        try {
            autoLoadMaxCount = Integer.parseInt(config.autoLoadMaxCount);
        } catch (NumberFormatException e) {
        }
        return autoLoadMaxCount;
    }

    // 动态获得字幕错误名称列表
    public static String getSubErrorNameList() {
        SubtitleConfigData config = getConfig();
        // Unlike the other getters, this one returns the raw CMS text with no parsing and no
        // default of its own.
        return config.subErrorNameList;
    }

    // 动态获得字幕加载列表一页加载个数
    public static int getLoadPagePerCount() {
        int defaultValue = Integer.parseInt("10");
        SubtitleConfigData config = getConfig();
        int loadPageCount = defaultValue;
        try {
            // For example "20" gives 20, and "" or "x" gives 10.
            loadPageCount = Integer.parseInt(config.loadPagePerCount);
        } catch (NumberFormatException e) {
        }
        return loadPageCount;
    }

    // 获得最大字幕缓存个数
    public static int getMaxSubCacheCount() {
        // SubtitleCacheManager.trimCache uses this limit; text such as "abc" falls back to 50.
        int defaultValue = Integer.parseInt("50");
        SubtitleConfigData config = getConfig();
        int cacheCount = defaultValue;
        try {
            cacheCount = Integer.parseInt(config.maxSubCacheCount);
        } catch (NumberFormatException e) {
        }
        return cacheCount;
    }

    // 获得字幕提示文案
    public static String getSubBubbleTips() {
        String defaultValue = SubtitleResources.BUBBLE_TIPS_TEXT;
        SubtitleConfigData config = getConfig();
        String cmsText = config.subBubbleTipsText;
        // Null or empty CMS text falls back to the string resource.
        return !TextUtils.isEmpty(cmsText) ? cmsText : defaultValue;
    }

    // 字幕Bubble显示时间
    public static long getSubBubbleTipsTime() {
        int defaultTime = Integer.parseInt("5");
        SubtitleConfigData config = getConfig();
        int bubbleTime = defaultTime;
        try {
            bubbleTime = Integer.parseInt(config.subBubbleTipsTime);
        } catch (NumberFormatException e) {
        }
        // Converts seconds to milliseconds: "5" gives 5000, and invalid text also gives 5000.
        return bubbleTime * 1000L;
    }

    // 获取字幕延迟调整的步长，默认50
    public static long getSubDelayTimeChange() {
        long defaultValue = Long.parseLong("50");
        SubtitleConfigData config = getConfig();
        // Null or empty text returns the default before any parsing is tried.
        if (TextUtils.isEmpty(config.subDelayTimeChange)) {
            return defaultValue;
        }
        long result = defaultValue;
        try {
            result = Long.parseLong(config.subDelayTimeChange);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    @NonNull
    private static SubtitleConfigData getConfig() {

        if (cachedConfig == null) {
            SubtitleConfigData config = new SubtitleConfigData(
                    "1", "1", "1", "1",
                    "10", "50", "3", "50", "5",
                    SubtitleResources.BUBBLE_TIPS_TEXT, "18",
                    "50", "unknown;und");
            try {
                CMSData cmsData = CMSService.getInstance().getDataConfig(
                        "cloud_drive_video_subtitle_config", SubtitleConfigData.class);
                if (cmsData == null) {
                    // The defaults are returned here without caching, so CMS is asked again on the
                    // next call.
                    return config;
                }

                List<SubtitleConfigData> list = cmsData.getBizDataList();
                if (list == null || list.isEmpty()) {
                    return config;
                }
                // Only the first item is used; any later items are ignored.
                cachedConfig = list.get(0);
            } catch (Exception e) {
            }
            // This is reached after an exception or a null first item, and it caches the defaults
            // so CMS is not retried.
            if (cachedConfig == null) {
                cachedConfig = config;
            }
        }
        cachedConfig.toString();
        return cachedConfig;
    }

    public static boolean isLoadWebInlineSubtitleEnable() {
        SubtitleConfigData config = getConfig();
        // Only the exact text "1" enables this; null or any other value gives false.
        return TextUtils.equals(config.loadWebInlineSubtitleEnable, "1");
    }

    public static boolean isLoadVideoInlineSubtitleEnable() {
        SubtitleConfigData config = getConfig();
        return TextUtils.equals(config.loadVideoInlineSubtitleEnable, "1");
    }

    public static boolean isLoadExternalSubtitleEnable() {
        SubtitleConfigData config = getConfig();
        return TextUtils.equals(config.loadExternalSubtitleEnable, "1");
    }

    public static boolean isShowEntry() {
        SubtitleConfigData config = getConfig();
        return TextUtils.equals(config.showEntry, "1");
    }
}
