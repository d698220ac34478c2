package com.alrivik.feature.video.switchTrack;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The "cloud_drive_switch_track_config" item: the smooth track switch settings as strings, read by
 * SwitchTrackConfigHelper.
 */
@Keep
public class SwitchTrackConfigData extends BaseCMSBizData {

    public String smoothSwitchEnable;

    public String smoothSwitchMaxCount;

    public String smoothSwitchTrackPriority;
}
