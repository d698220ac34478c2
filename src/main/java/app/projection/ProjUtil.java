/*
 * Static helpers for video casting that read feature switches and notification settings, mostly
 * from CMS parameters. They wrap discovered devices into ProjectionState objects and decide
 * whether enhanced casting is enabled or supported. They also load the casting notification config
 * on first use and cache it. The remaining methods expose that config's show switch and title.
 */
package app.projection;

import app.projection2.ProjectionState;
import settings.SettingsManager;
import app.util5.StringUtils2;
import app.video.VideoUtil;
import app.velnevan.VelnevanLibManager;

import com.uc.mirror.ProjectionDevice;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.proj.cms.ProjNotificationConfigData;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏辅助工具类
 */
public class ProjUtil {

    /**
     * Filled by the first successful lookup in isNotificationEnabled and never refreshed after
     * that; while the CMS has no config it stays null, so each call looks it up again.
     */
    private static ProjNotificationConfigData cachedNotificationConfig;

    public static List<ProjectionState> wrapDevices(List<ProjectionDevice> devices) {
        List<ProjectionState> states = new ArrayList<>();
        // A null device list yields an empty list, never null; otherwise there is one state per
        // device, in input order.
        if (devices != null) {
            for (ProjectionDevice device : devices) {
                ProjectionState state = new ProjectionState();
                state.device = device;
                states.add(state);
            }
        }
        return states;
    }

    /**
     * 是否能使用渐进增强的投屏
     */
    public static boolean isEnhancedProjectionEnabled() {
        // Three switches are checked in order, and the first one that is off ends the check: the
        // global feature option, the local setting (default true), then the CMS parameter (default
        // "1").
        boolean hasFeature = VideoUtil.isGlobalOptionEnabled(
            "ro.global.feature.media_file_transformer");
        if (!hasFeature) {
            return false;
        }
        boolean enableEnhanced = SettingsManager.getInstance().getBoolean("video_projection_enhanced_apollo_enable", true);
        if (!enableEnhanced) {
            return false;
        }
        String projectionApolloEnable = CMSService.getInstance().getParamConfig(
            "video_projection_enhance_apollo_enable", "1");
        // Only the exact string "1" enables it; a missing CMS value falls back to "1", so the
        // feature stays enabled unless CMS sets another value.
        return StringUtils2.equalsNullSafe("1", projectionApolloEnable);
    }

    /**
     * initVelnevan() runs first and runs on every call, even when the CMS switch would turn support
     * off.
     */
    public static boolean isEnhanceSupported() {
        return VelnevanLibManager.getInstance().initVelnevan() &&
            StringUtils2.equalsNullSafe("1", CMSService.getInstance().getParamConfig("video_projection_enhance_support", "1"));
    }

    public static boolean isNotificationEnabled() {
        ProjNotificationConfigData config = cachedNotificationConfig;
        if (config == null) {
            // Any exception from the CMS lookup is swallowed, which leaves the cache null so the
            // next call tries again.
            try {
                CMSData cmsData = CMSService.getInstance().getDataConfig("video_projection_notification_config", ProjNotificationConfigData.class);
                if (cmsData != null) {
                    List<ProjNotificationConfigData> configList = cmsData.getBizDataList();
                    // Only the first config in the list is used.
                    if (configList != null && !configList.isEmpty()) {
                        //noinspection ConstantConditions
                        cachedNotificationConfig = configList.get(0);
                    }
                }
            } catch (Exception ex) {
                // ignore
            }
            config = cachedNotificationConfig;
        }
        // With no config available the notification counts as enabled; otherwise its showSwitch
        // decides.
        return config == null || config.showSwitch;
    }

    /** Title of the casting reminder notification: the CMS config's, else its default. */
    public static String getNotificationTitle() {
        // Called only to fill cachedNotificationConfig; its boolean result is not needed here.
        isNotificationEnabled();
        ProjNotificationConfigData config = cachedNotificationConfig;
        return config != null ? config.title : new ProjNotificationConfigData().title;
    }

    public static boolean isNewCastPageEnabled() {
        // The default "0" keeps the new cast page off unless CMS sets exactly "1".
        return "1".equals(CMSService.getInstance().getParamConfig("cms_use_new_video_cast_page", "0"));
    }

}
