/*
 * Chooses the UI node for a player view id: the three manipulator containers get a
 * VideoMiniManipulator and every other id gets a BaseVideoView, while full-screen and center
 * presenters come from their own methods.
 */
package com.alrivik.feature.video.player;

import android.content.Context;

import app.video.minimanipulator.VideoMiniManipulator;
import com.alrivik.feature.video.player.manipulator.centermanipulator.PlayerCenterViewPresenter;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.FullScreenManipulatorPrestener;

public class PresenterFactory {

    public BasePlayerUINode createPresenter(int viewId, Context context, util.pool2.MessageHandler messageDispatcher, player.base.ManipulatorContext manipulatorContext, int layoutId) {
        // Ids 1, 2 and 3 (FULL_MANIPULATOR, MINI_MANIPULATOR, FLOATING_MINI_MANIPULATOR) take this
        // branch, the only one that passes viewId and layoutId on; an id such as 4 falls through
        // to BaseVideoView.
        if (viewId == ViewId.MINI_MANIPULATOR.getId() || viewId == ViewId.FULL_MANIPULATOR.getId() || viewId == ViewId.FLOATING_MINI_MANIPULATOR.getId()) {
            return new VideoMiniManipulator(context, messageDispatcher, manipulatorContext, viewId, layoutId);
        }
        return new video.manipulator.BaseVideoView(context, messageDispatcher, manipulatorContext);
    }

    public BasePlayerUINode createFullScreenPresenter(int viewId, Context context, util.pool2.MessageHandler messageDispatcher, player.base.ManipulatorContext manipulatorContext) {
        // Builds a new presenter on each call, handing it the caller's dispatcher and manipulator
        // context.
        return new FullScreenManipulatorPrestener(context, messageDispatcher, manipulatorContext);
    }

    public BasePlayerUINode createCenterPresenter(int viewId, Context context, util.pool2.MessageHandler messageDispatcher, player.base.ManipulatorContext manipulatorContext) {
        return new PlayerCenterViewPresenter(context, messageDispatcher, manipulatorContext);
    }
}
