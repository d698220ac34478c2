/*
 * Speed-up handler for the style-config path, driven by login state, membership and the
 * SpeedUpStyleNewConfigManager style flag. shouldShowEntry and onEntryClicked both query the style
 * flag, passing the live-source state as the scene. A click routes to one of two host messages and
 * reports the chosen layout. updateSpeedUpStatus sets the speed-up status on the host's
 * PlayerCallBackData, and onCloudSpeedUpEnd moves it to CACHE_COMPLETED; tip dismissal does
 * nothing.
 */
package com.alrivik.feature.video.speedup;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.VideoPlayerView;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.HashMap;

import util.pool2.MessageData;

public class StyleSpeedUpHandler extends SpeedUpHandler {
    public StyleSpeedUpHandler(@NonNull Context context, @NonNull VideoPlayerView host) {
        super(context, host);
    }

    @Override
    public String getTipText(boolean showInScreen) {
        return showInScreen ? "会员加速中" : "会员试用中";
    }

    @Override
    public boolean shouldShowEntry() {
        if (!AccountManager.getInstance().isLogin()) {
            return false;
        }
        boolean isSvip = MemberModel.getInstance().isSuperVip();
        boolean isSvipPlus = MemberModel.getInstance().isZVip();
        PlayerCallBackData data = host.getPlayerData();
        boolean enable = SpeedUpStyleNewConfigManager.InstanceHolder.get().isStyleEnabled(data.isLiveSource(), isSvip, isSvipPlus);
        // A disabled style hides the entry only in portrait. In landscape the check falls through
        // to the source test below.
        if (!enable && ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context)) {
            return false;
        }
        data = host.getPlayerData();
        // The entry shows only for live sources whose URL the player does not report as supported.
        // For example, a live source with isVideoUrlSupported true returns false.
        if (!data.isLiveSource() || data.isVideoUrlSupported()) {
            return false;
        }
        return true;
    }

    @Override
    public void onEntryClicked() {
        boolean isSvip = MemberModel.getInstance().isSuperVip();
        boolean isSvipPlus = MemberModel.getInstance().isZVip();
        boolean enableStyle = SpeedUpStyleNewConfigManager.InstanceHolder.get()
                .isStyleEnabled(host.getPlayerData().isLiveSource(), isSvip, isSvipPlus);
        // Sends message 10400 when the style is off or the user is SVIP plus. Otherwise it sends
        // 10104, carrying the SVIP flag under entry 26.
        if (!enableStyle || isSvipPlus) {
            host.handleMessage(10400, null, null);
        } else {
            MessageData data = MessageData.obtain();
            data.put(26, isSvip);
            host.handleMessage(10104, data, null);
        }
        HashMap<String, String> params = new HashMap<>();
        // topspeed_style is "1" only when the style is on and the user has some SVIP tier. layout
        // is "old" when the style is off; otherwise the highest tier wins: svip_plus, then svip,
        // then normal. For example, style on with isSvip true and isSvipPlus false gives "1" and
        // "svip".
        params.put("topspeed_style", enableStyle && (isSvip || isSvipPlus) ? "1" : "0");
        String layout = "old";
        if (enableStyle) {
            if (isSvipPlus) {
                layout = "svip_plus";
            } else if (isSvip) {
                layout = "svip";
            } else {
                layout = "normal";
            }
        }
        params.put("layout", layout);
        HashMap<String, String> stat = VideoStatReporter.buildPlayerParams(host.getPlayerData());
        stat.put("video_src", "speed_up");
        stat.put("scene", "video");
        // putAll runs last, so topspeed_style and layout overwrite any keys of the same name from
        // buildPlayerParams.
        stat.putAll(params);
        StatAgent.onClick(VideoStatKeys.CloudDriveSpeedUp, stat);
    }

    @Override
    public void onTipDismissed() {
    }

    @Override
    public void updateSpeedUpStatus() {
        PlayerCallBackData data = host.getPlayerData();
        PlayerCallBackData.SpeedUpStatus target;
        // Looping playback counts as fully cached. Otherwise SVIP or SVIP plus members get
        // SVIP_SPEED_ING and all others get EXP_ING. Any earlier status is overwritten.
        if (data.isLoopPlay()) {
            target = PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED;
        } else {
            target = MemberModel.getInstance().isSvipOrZVip()
                    ? PlayerCallBackData.SpeedUpStatus.SVIP_SPEED_ING
                    : PlayerCallBackData.SpeedUpStatus.EXP_ING;
        }
        data.setSpeedUpStatus(target);
    }

    @Override
    public void onCloudSpeedUpEnd() {
        PlayerCallBackData data = host.getPlayerData();
        // The guard stops message 29012 from being sent again when the status is already
        // CACHE_COMPLETED.
        if (data.getSpeedUpStatus() != PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED) {
            data.setSpeedUpStatus(PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED);
            host.handleMessage(29012, null, null);
        }
    }
}
