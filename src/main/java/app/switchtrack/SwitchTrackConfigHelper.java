/*
 * Reads the smooth track switching settings (an enable flag, a maximum count and a track priority)
 * as nullable strings from one CMS data config. All three getters go through getConfigData, which
 * loads the first entry of that config and keeps it in a static field.
 */
package app.switchtrack;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.switchTrack.SwitchTrackConfigData;

import java.util.List;

/**
 * switchtrack 只存储了一份配置，用此类获取配置
 */
public class SwitchTrackConfigHelper {
    @Nullable
    private static SwitchTrackConfigData sConfigData;

    @Nullable
    public static String getSmoothSwitchEnable() {
        SwitchTrackConfigData configData = getConfigData();
        if(configData == null) {
            return null;
        }
        return configData.smoothSwitchEnable;
    }

    @Nullable
    public static String getSmoothSwitchMaxCount() {
        SwitchTrackConfigData configData = getConfigData();
        if(configData == null) {
            return null;
        }
        return configData.smoothSwitchMaxCount;
    }

    @Nullable
    public static String getSmoothSwitchTrackPriority() {
        SwitchTrackConfigData configData = getConfigData();
        if(configData == null) {
            return null;
        }
        return configData.smoothSwitchTrackPriority;
    }

    @Nullable
    private static SwitchTrackConfigData getConfigData() {
        // Only a successful load is cached: while the field is null, every getter call queries
        // CMSService again, including after an empty list or a swallowed exception.
        if(sConfigData == null){
            try {
                CMSData<SwitchTrackConfigData> cmsData = CMSService.getInstance()
                    .getDataConfig("cloud_drive_switch_track_config", SwitchTrackConfigData.class);
                if (cmsData == null) {
                    return null;
                }
                List<SwitchTrackConfigData> data = cmsData.getBizDataList();
                if (data == null || data.isEmpty()) {
                    return null;
                }
                // Only index 0 is used; any further entries are ignored.
                sConfigData = data.get(0);
            } catch (Exception ignore) {

            }
        }
        if(sConfigData != null) {
            sConfigData.toString();
        }
        return sConfigData;
    }

}
