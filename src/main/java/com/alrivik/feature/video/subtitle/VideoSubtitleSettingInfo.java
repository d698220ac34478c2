/*
 * Subtitle display settings stored through fastjson. createDefault builds the starting values, and
 * getMinorTextSize derives a second, smaller text size from textSize.
 */
package com.alrivik.feature.video.subtitle;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.MelvaLor.Apollo.MediaPlayer;
import com.alibaba.fastjson.annotation.JSONField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class VideoSubtitleSettingInfo {

    public int textSize;
    public float textAlpha;
    public float textPosition;
    public boolean showBilingualSubtitle;
    /**
     * delayTime and supportDelay are left out of serialization, so only the size, alpha, position
     * and bilingual flag are written out.
     */
    @JSONField(serialize = false)
    public long delayTime;
    @JSONField(serialize = false)
    public boolean supportDelay;

    public static VideoSubtitleSettingInfo createDefault() {
        VideoSubtitleSettingInfo subtitleSettingInfo = new VideoSubtitleSettingInfo();
        subtitleSettingInfo.textSize = 20;
        subtitleSettingInfo.delayTime = 0;
        // Delay support is on only when all three player global options equal "1"; a missing
        // option fails TextUtils.equals and turns it off.
        boolean supportSubtitleTimeDiff = TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.plugin_subtitle"))
                && TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.select_subtitle"))
                && TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.subtitle_time_diff"));
        subtitleSettingInfo.supportDelay = supportSubtitleTimeDiff;
        subtitleSettingInfo.textPosition = 0.09F;
        subtitleSettingInfo.textAlpha = 0.0F;
        subtitleSettingInfo.showBilingualSubtitle = true;
        return subtitleSettingInfo;
    }


    @NonNull
    @Override
    public String toString() {
        return "VideoSubtitleSettingInfo{" +
                "delayTime=" + delayTime +
                ", supportDelay=" + supportDelay +
                ", textSize=" + textSize +
                '}';
    }

    /**
     * Source-only marker that the compiler drops, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextSize {
    }

    public int getMinorTextSize() {
        // Sizes 16, 26 and 32 map to 10, 15 and 18; any other value, including the default of 20,
        // gives 12.
        switch (textSize){
            case 16:
                return 10;
            case 26:
                return 15;
            case 32:
                return 18;
            default:
                return 12;
        }
    }

}
