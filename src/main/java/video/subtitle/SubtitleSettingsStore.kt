/*
 * Persists subtitle settings as one JSON string under a fixed key. Per-file delay values are
 * stored as strings under a key suffixed with fid.
 */
package video.subtitle

import com.alibaba.fastjson.JSON
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import app.config2.ServiceLazyHolder
import kotlinx.serialization.decodeFromString
import app.prefs2.PrefsUtil
import app.subtitle3.SubtitleStore

class SubtitleSettingsStore : SubtitleStore {
    override fun setSubtitleSetting(info: SubtitleSettingInfo?) {
        PrefsUtil.putString(
            "KEY_VIDEO_SUBTITLE_SETTING_NEW",
            JSON.toJSONString(info),
        )
    }

    override fun saveLong(fid: String, l: Long) {
        PrefsUtil.putString("KEY_VIDEO_SUBTITLE_SETTING_DELAY_TIME" + fid, l.toString())
    }

    /**
     * A missing key yields 0; a stored value that is not numeric makes toLong throw.
     */
    override fun getLong(fid: String): Long {
        return PrefsUtil.getString(
            "KEY_VIDEO_SUBTITLE_SETTING_DELAY_TIME" + fid,
            "0"
        ).toLong()
    }

    override fun remove(fid: String) {
        // Removing one file's delay also clears the shared settings for every file.
        PrefsUtil.remove("KEY_VIDEO_SUBTITLE_SETTING_NEW")
        PrefsUtil.remove("KEY_VIDEO_SUBTITLE_SETTING_DELAY_TIME" + fid)
    }

    /**
     * Settings are written with fastjson but read through primaryStore's decoder, so the two
     * formats must agree on field names.
     */
    override fun getSubtitleSetting(): SubtitleSettingInfo? {
        return ServiceLazyHolder.primaryStore
            .decodeFromString<SubtitleSettingInfo>(
                PrefsUtil.getString(
                    "KEY_VIDEO_SUBTITLE_SETTING_NEW",
                    null,
                ) ?: return null
            )
    }
}
