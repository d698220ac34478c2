/*
 * Supplies channel identifiers and the user activation time to ChannelInfoApi consumers, reading
 * from SoftInfo, the private "__si" shared preferences file and SettingsManager.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import channelinfo.ChannelInfoApi;
import com.alrivik.config.SoftInfo;
import settings.SettingsManager;

class ChannelInfoProvider implements ChannelInfoApi {
    ChannelInfoProvider(ChannelInfoCallback callback) {
    }

    @Override
    public String getChGroup(boolean share) {
        // share selects the fixed channel group instead of the current one.
        return share ? SoftInfo.getChGroupFix() : SoftInfo.getChGroup();
    }

    @Override
    public String getChFix() {
        String chFix = AppContextHolder.getApplication().getSharedPreferences("__si", 0).getString("ch_fix", "empty");
        // A missing key and a stored empty string both come back as "empty", so callers never
        // receive an empty value; getBidFix does the same for bid_fix.
        if (TextUtils.isEmpty(chFix)) {
            return "empty";
        }
        return chFix;
    }

    @Override
    public String getUserActTime() {
        return SettingsManager.getInstance().getString("setting_user_act_time", "");
    }

    @Override
    public String getBidFix() {
        String bidFix = AppContextHolder.getApplication().getSharedPreferences("__si", 0).getString("bid_fix", "empty");
        if (TextUtils.isEmpty(bidFix)) {
            return "empty";
        }
        return bidFix;
    }
}
