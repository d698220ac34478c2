/*
 * Base class for video speed-up handlers, each bound to one VideoPlayerView and one Context.
 * Subclasses supply the tip text, entry visibility, and the reactions to clicks and dismissals,
 * and may override the three empty hooks. isSpeedUpSupported evaluates support once per
 * PlayerCallBackData and stores the outcome there. Later calls only reread that stored flag and
 * the blocked state.
 */
package com.alrivik.feature.video.speedup;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.MelvaLor.Apollo.ApolloSDK;
import com.alrivik.feature.video.VideoPlayerView;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;

import app.entryblock.ZenvaDexEntryManager;
import app.video.VideoUtil;

public abstract class SpeedUpHandler {
    @NonNull
    protected VideoPlayerView host;
    @NonNull
    protected Context context;

    public SpeedUpHandler(@NonNull Context context, @NonNull VideoPlayerView videoPlayerView) {
        this.context = context;
        this.host = videoPlayerView;
    }

    /** Resolves and caches on the player data whether speed-up can be used for the current video. */
    protected boolean isSpeedUpSupported() {
        PlayerCallBackData playerData = host.getPlayerData();
        PlayerCallBackData.SupportSpeedUpFlag supportSpeedUpFlag = playerData.getSupportSpeedUp();
        // Evaluation runs only while the flag is UNKNOWN. Once SUPPORT or NOT_SUPPORT is stored,
        // later changes to the switch model or blacklist have no effect for this player data.
        if (playerData.getSupportSpeedUp() == PlayerCallBackData.SupportSpeedUpFlag.UNKNOWN) {
            FunctionSwitch.CmsVideoSpeedUpModel model = FunctionSwitch.getVideoSpeedUpModel();
            boolean supportRocket;
            // All four conditions must hold: rocket is enabled for the switch, the URL is not a
            // blob URL, isVideoUrlSupported is false, and the source is not live.
            boolean isPlayBlob = ZenvaDexEntryManager.getInstance().isRocketEnabled(playerData, model.mSpeedUpSwitch) && !VideoUtil.isBlobUrl(playerData.getVideoUrl()) && !playerData.isVideoUrlSupported() && !playerData.isLiveSource();
            if (!isPlayBlob) {
                supportRocket = false;
            } else {
                // Only the listed player types can qualify, and any other type is unsupported. A
                // listed type still fails when the page host matches the blacklist; otherwise it
                // needs speed-up method 2 or a non-empty ApolloSDK version.
                switch (playerData.getPlayerType()) {
                    case 100000:
                    case 100003:
                    case 100004:
                    case 100005:
                    case 100006:
                    case 100007:
                    case 100009:
                    case 100012:
                    case 100013:
                    case 100014:
                        if (FunctionSwitch.hostMatchesList(playerData.getPageUrl(), model.mBlackList)) {
                            supportRocket = false;
                            break;
                        } else {
                            supportRocket = model.mSpeedUpMethod == 2 || !TextUtils.isEmpty(ApolloSDK.getVersion());
                            break;
                        }
                    default:
                        supportRocket = false;
                        break;
                }
            }
            supportSpeedUpFlag = supportRocket ? PlayerCallBackData.SupportSpeedUpFlag.SUPPORT : PlayerCallBackData.SupportSpeedUpFlag.NOT_SUPPORT;
            playerData.setSupportSpeedUp(supportSpeedUpFlag);
        }
        // isPlaybackBlocked is read on every call and is not cached. A stored SUPPORT therefore
        // still yields false while playback is blocked.
        return (supportSpeedUpFlag == PlayerCallBackData.SupportSpeedUpFlag.SUPPORT) && (!playerData.isPlaybackBlocked());
    }

    public void onPlayerShown() {

    }

    public void updateSpeedUpStatus() {

    }

    public void onCloudSpeedUpEnd() {

    }

    public abstract String getTipText(boolean showInScreen);

    public abstract boolean shouldShowEntry();

    public abstract void onEntryClicked();

    public abstract void onTipDismissed();
}
