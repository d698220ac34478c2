/*
 * Reads the audio track configuration from cloud config and serves its fields, falling back to a
 * built-in default when nothing usable arrives. The loaded object is cached in the static config
 * field, and both getters read it through loadConfig.
 */
package audio;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.cloudcms.AudioTrackConfigData;

import java.util.List;

public class AudioTrackSettings {

    // 通过 云控 获取的配置数据
    public static AudioTrackConfigData config;

    @NonNull
    private static AudioTrackConfigData loadConfig() {
        if (config == null) {
            // 云控未成功时的默认值
            AudioTrackConfigData defaultConfig = new AudioTrackConfigData("1", "unknown;und");

            // 加载 云控 数据
            try {
                CMSData<AudioTrackConfigData> data = CMSService.getInstance().getDataConfig("cloud_drive_video_audio_track_config", AudioTrackConfigData.class);
                // A missing record or an empty list returns the default without caching it, so
                // config stays null and the next call queries cloud config again.
                if (data == null) {
                    return defaultConfig;
                }
                List<AudioTrackConfigData> dataList = data.getBizDataList();
                if (dataList == null || dataList.isEmpty()) {
                    return defaultConfig;
                }
                // Only the first list entry is used; if it is null, or the query throws, config is
                // still null below and the default is then cached for good.
                config = dataList.get(0);
            } catch (Exception e) {
            }

            // 所有云控获取失败时使用的默认值
            if (config == null) {
                config = defaultConfig;
            }
        }

        config.toString();

        return config;
    }

    public static String getAudioErrorNameList() {
        return loadConfig().audioErrorNameList;
    }

    public static boolean isEntryShown() {
        // Requires an exact match of showEntry against "1"; any other value, including null, hides
        // the entry.
        return TextUtils.equals(loadConfig().showEntry, "1");
    }

}
