/*
 * Process-wide holder of the subtitle display settings: getSetting loads them once from JSON under
 * one prefs key, or falls back to VideoSubtitleSettingInfo.createDefault(), and the setters change
 * that cached object. Text size, alpha, position and the bilingual flag are written back at once,
 * while delay changes stay in memory. The setters do nothing until getSetting or resetSetting has
 * created the object.
 */
package app.subtitle;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo;

import app.prefs2.PrefsUtil;

public class SubtitleSettings {

    /**
     * The instance is created on the first getInstance call, when the JVM initializes this nested
     * class.
     */
    static class SettingsHolder {
        private static final SubtitleSettings INSTANCE = new SubtitleSettings();

        static SubtitleSettings getInstance() {
            return INSTANCE;
        }
    }

    private VideoSubtitleSettingInfo setting;

    public static SubtitleSettings getInstance() {
        return SettingsHolder.getInstance();
    }

    public VideoSubtitleSettingInfo getSetting() {
        if (this.setting == null) {
            try {
                String temp = PrefsUtil.getString("KEY_VIDEO_SUBTITLE_SETTING", null);
                VideoSubtitleSettingInfo subSetting = JSON.parseObject(temp, VideoSubtitleSettingInfo.class);
                if (subSetting != null) {
                    this.setting = subSetting;
                    // Replaces the stored supportDelay with the current switch value.
                    this.setting.supportDelay = SubtitleUtils.isSubtitleTimeDiffEnabled();
                }
            } catch (Exception e) {
            }
            if (this.setting == null) {
                this.setting = VideoSubtitleSettingInfo.createDefault();
            }
        }
        return this.setting;
    }

    public void resetDelay() {
        if (this.setting != null) {
            this.setting.delayTime = 0L;
        }
    }

    public void resetSetting() {
        // Drops the stored JSON too, so a later process also starts from the default.
        this.setting = VideoSubtitleSettingInfo.createDefault();
        PrefsUtil.remove("KEY_VIDEO_SUBTITLE_SETTING");
    }


    public void setShowBilingual(boolean value) {
        if (this.setting != null) {
            this.setting.showBilingualSubtitle = value;
            String data = JSON.toJSONString(this.setting);
            PrefsUtil.putString("KEY_VIDEO_SUBTITLE_SETTING", data);
        }
    }

    /**
     * Writes nothing to prefs itself, unlike the text setters.
     */
    public void setDelayTime(long time) {
        if (this.setting != null) {
            this.setting.delayTime = time;
        }
    }

    public void setTextAlpha(float value) {
        if (this.setting != null) {
            this.setting.textAlpha = value;
            String data = JSON.toJSONString(this.setting);
            PrefsUtil.putString("KEY_VIDEO_SUBTITLE_SETTING", data);
        }
    }

    public void setTextPosition(float value) {
        if (this.setting != null) {
            this.setting.textPosition = value;
            String data = JSON.toJSONString(this.setting);
            PrefsUtil.putString("KEY_VIDEO_SUBTITLE_SETTING", data);
        }
    }

    public void setTextSize(int size) {
        if (this.setting != null) {
            this.setting.textSize = size;
            String data = JSON.toJSONString(this.setting);
            PrefsUtil.putString("KEY_VIDEO_SUBTITLE_SETTING", data);
        }
    }

}
