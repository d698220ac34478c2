/*
 * Player UI node that owns the mini tip layer as its view and watches dispatched player messages
 * for one event. When that event arrives in the mini or floating-mini display and the data does
 * not mark loading, it may turn on AI subtitles, send two follow-up messages and show the speed-up
 * free-limit guide. Messages addressed to the node itself are forwarded unchanged to the message
 * handler.
 */
package miniplayer.tip;

import android.content.Context;
import android.view.View;

import app.publish.errors.VideoMultiThreadPlayMgr;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.minimanipulator.tiplayer.MiniTipLayer;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.MediaPlayerState;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import player.base.ManipulatorContext;

public class MiniTipPlayerHandler extends BasePlayerUINode<Boolean> {
    private final MiniTipLayer tipLayer;

    public MiniTipPlayerHandler(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext, IManipulatorUINode subUINode, MiniTipLayer tipLayer) {
        super(context, messageHandler, manipulatorContext, subUINode);
        this.tipLayer = tipLayer;
    }

    @Override
    public View getView() {
        return tipLayer;
    }

    @Override
    public boolean handleMessage(int eventType, MessageData data, MessageData output) {
        return messageHandler.handleMessage(eventType, data, output);
    }

    @Override
    public boolean dispatchMessage(int event, MessageData data, MessageData output) {
        if (event == 152) {
            // A missing value counts as not loading, so the guide can still appear.
            boolean isLoading = MessageData.getTypedValue(data, 26, Boolean.class, false);
            MediaPlayerStateData.DisplayStatus displayStatus = (MediaPlayerStateData.DisplayStatus) ((MediaPlayerState) playerController.getPlayerState()).getState(MediaPlayerStateData.DisplayStatus.class);
            PlayerCallBackData playerData = playerController.getPlayerData();
            if (displayStatus == MediaPlayerStateData.DisplayStatus.MiniScreen || displayStatus == MediaPlayerStateData.DisplayStatus.FloatingMini) {
                // All three checks must pass: not loading, AI subtitles still off, and
                // shouldShowFreeGuide approving this player's data.
                if (!isLoading && !playerData.isSubtitleAiEnabled() && VideoMultiThreadPlayMgr.INSTANCE.shouldShowFreeGuide(playerData)) {
                    // Enabling AI subtitles first makes the isSubtitleAiEnabled test fail on later
                    // events. This branch therefore runs at most once until something turns the
                    // flag off again.
                    playerController.getPlayerData().setSubtitleAiEnabled(true);
                    messageHandler.handleMessage(10037, null, null);
                    messageHandler.handleMessage(310029, null, null);
                    tipLayer.showSpeedUpFreeLimitGuide();
                }
            }
        }
        // Returns false on every path, including after the guide is shown.
        return false;
    }
}
