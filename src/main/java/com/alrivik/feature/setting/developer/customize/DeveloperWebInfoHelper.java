package com.alrivik.feature.setting.developer.customize;

import com.alrivik.config.SoftInfo;

import devsetting.DevSettingValue;
import settings.SettingsManager;

/**
 * Reads the distribution ("布网") info the developer menu shows: bid, channel, channel group and
 * the user's activation time. Group and activation time are read as ChannelInfoProvider reads
 * them.
 */
class DeveloperWebInfoHelper {

    /** The menu item asking; not kept. */
    DeveloperWebInfoHelper(DevSettingValue owner) {
    }

    String getBid() {
        return SoftInfo.getBid();
    }

    String getChannel() {
        return SoftInfo.getCh();
    }

    /** With share true the fixed channel group, otherwise the current one. */
    String getChannelGroup(boolean share) {
        return share ? SoftInfo.getChGroupFix() : SoftInfo.getChGroup();
    }

    /** Empty until an activation time is recorded. */
    String getActiveTime() {
        return SettingsManager.getInstance().getString("setting_user_act_time", "");
    }
}
