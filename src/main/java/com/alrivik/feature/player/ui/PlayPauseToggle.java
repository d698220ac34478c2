/*
 * Handles a tap toggle for the cloud player through the manipulator's page store and item store.
 * When the page shows the small floating window, the tap either goes to the page as a
 * FloatLittleTapEvent or changes the display status directly. Otherwise it pauses a playing item,
 * or requests play for any other play status. Only the play/pause path records a statistic, with
 * act set to pause or play. Every branch reads state fresh from the stores at call time.
 */
package com.alrivik.feature.player.ui;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoStatIds;

import app.cloudplayer.DisplayStatusReducer;
import app.cloudplayer.PlayerItemUpdate;

import app.cloudvideo.PageEvent;
import app.cloudvideo.PlayerEvent;
import app.cloudvideo.PlayerStatsFactoryKt;

import app.prefs2.SharedPrefs;

import airship.callback.StatDispatcher;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayPauseToggle implements Function0 {
    public final Manipulator manipulator;

    public PlayPauseToggle(Manipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final Object invoke() {
        Manipulator manipulator = this.manipulator;
        DisplayStatus displayStatus = ((CloudPlayerPageState)manipulator.pageStore.getState().getValue()).getDisplayStatus();
        Object result;
        if (displayStatus instanceof DisplayStatus.FloatLittle) {
            // The event route is taken only for series content that also started in the small
            // floating window. Any other small-window case is resolved locally by the reducer
            // below.
            if (((CloudPlayerPageState)manipulator.pageStore.getState().getValue()).isFromCloudSeries() && ((CloudPlayerPageState)manipulator.pageStore.getState().getValue()).getInitDisplayStatus() instanceof DisplayStatus.FloatLittle) {
                result = manipulator.pageStore.sendEvent(PageEvent.FloatLittleTapEvent.INSTANCE);
            } else {
                // toMini is 1 when the window is in landscape or the previous status was
                // FloatMini, and 0 otherwise. Example: portrait with a previous FullScreen status
                // gives 0, so the display becomes portrait full screen.
                int toMini = ((DisplayStatus.FloatLittle)displayStatus).getOrientation() != ScreenOrientation.LANDSCAPE && !(((CloudPlayerPageState)manipulator.pageStore.getState().getValue()).getLastDisplayStatus() instanceof DisplayStatus.FloatMini) ? 0 : 1;
                manipulator.pageStore.reduce(new DisplayStatusReducer(toMini != 0 ? new DisplayStatus.FloatMini(false, 1, null) : new DisplayStatus.FullScreen(ScreenOrientation.PORTRAIT), null));
                result = Unit.INSTANCE;
            }
        } else {
            String action;
            // Only PLAYING leads to a pause. Every other play status falls through to the PLAY
            // request.
            if (((CloudPlayerItemState)manipulator.itemStore.getState().getValue()).getPlayStatus() == PlayStatus.PLAYING) {
                manipulator.itemStore.reduce(new PlayerItemUpdate(null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, true, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, -1, 8388543, null));
                manipulator.itemStore.sendEffect(new PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE));
                // The gesture guide is shown only once, on a pause in portrait full screen.
                if (displayStatus instanceof DisplayStatus.FullScreen && ((CloudPlayerPageState)manipulator.pageStore.getState().getValue()).getScreenOrientation() == ScreenOrientation.PORTRAIT && !SharedPrefs.getBoolean("key_show_video_gesture_guide", false)) {
                    manipulator.itemStore.sendEffect(PlayerEvent.Cast.INSTANCE);
                    // Writing the flag right after the effect makes the check above fail on every
                    // later pause.
                    SharedPrefs.putBoolean("key_show_video_gesture_guide", true);
                }
                action = "pause";
            } else {
                manipulator.itemStore.sendEffect(new PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY));
                action = "play";
            }
            // The common stat parameters come from a PlayerStats snapshot of both stores, taken
            // after the play or pause request. act then records which of the two was chosen.
            Map<String, String> map = KmpVideoUtStatHelper.instance.buildCommonParams(PlayerStatsFactoryKt.create(manipulator.pageStore, manipulator.itemStore));
            map.put("act", action);
            StatDispatcher.instance.onWindowOpen(VideoStatIds.screenDoubleclick, map);
            result = Unit.INSTANCE;
        }
        // The tap-event branch returns whatever sendEvent returned, and all other branches return
        // Unit.
        return result;
    }
}
