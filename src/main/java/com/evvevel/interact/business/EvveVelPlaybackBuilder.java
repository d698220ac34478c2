/*
 * Assembles a playback room with the same steps as the online builder. Setters collect optional
 * parts, and buildRoomView creates the room view and a playback controller if none were supplied.
 * It then passes every non-null part to that controller through EvveVelParams.handleParam under a
 * numeric key. Unlike the online builder, there is no payment adapter or buildShootInteract.
 * Instead it adds a message controller under key 1126 and a VPS adapter under key 1127. The
 * interact view and player must be set before the first buildRoomView, which fixes them into the
 * view.
 */
package com.evvevel.interact.business;

import android.content.Context;
import android.view.View;

import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.business.live.EvveVelRoomView;
import com.evvevel.interact.business.live.EvveVelRoomViewContainer;
import com.evvevel.interact.business.playback.EvveVelPlaybackRoomController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackBaseBusinessController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackMessageController;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsAdapter;
import com.evvevel.interact.framework.adapter.web.IULiveWebViewCreator;

public class EvveVelPlaybackBuilder {
    private static final String TAG = "EvveVelPlaybackBuilder";
    private Context mContext;
    private EvveVelRoomViewContainer mRoomContainer;
    private EvveVelRoomView mRoomView;
    private IULiveAction mRoomViewAction;
    private EvveVelPlaybackRoomController mRoomViewController;
    private EvveVelH5InteractView mInteractView;
    private IULivePlayer mPlayer;
    private IULiveWebViewCreator mWebViewCreator;
    private EvveVelPlaybackBaseBusinessController mBusinessController;
    private EvveVelPlaybackMessageController mMessageController;
    private IEvvevelVpsAdapter mVpsAdapter;

    public EvveVelPlaybackBuilder(Context context) {
        this.mContext = context;
    }

    /**
     * Reuses an existing view and controller on later calls, registering the present parts again
     * each time. The interact view and player come from the room view, so one supplied through
     * setRoomView brings its own parts.
     */
    public View buildRoomView() {
        if (null == mRoomView) {
            mRoomView = new EvveVelRoomView(mContext, mInteractView, mPlayer);
        }
        if (null == mRoomViewController) {
            // The playback controller is built with the action set earlier, or null if none was
            // set.
            mRoomViewController = new EvveVelPlaybackRoomController(mRoomViewAction);
        }

        if (mRoomView.getInteractView() != null) {
            EvveVelParams.handleParam(mRoomViewController, 1023, mRoomView.getInteractView());
        }

        if (mRoomView.getPlayer() != null) {
            EvveVelParams.handleParam(mRoomViewController, 1003, mRoomView.getPlayer());
        }

        if (mWebViewCreator != null) {
            EvveVelParams.handleParam(mRoomViewController, 1013, mWebViewCreator);
        }

        if (mBusinessController != null) {
            EvveVelParams.handleParam(mRoomViewController, 1035, mBusinessController);
        }

        // Optional parts left unset are skipped rather than sent as null, so the controller only
        // receives parts that were provided.
        if (null != mMessageController) {
            EvveVelParams.handleParam(mRoomViewController, 1126, mMessageController);
        }

        if (null != mVpsAdapter) {
            EvveVelParams.handleParam(mRoomViewController, 1127, mVpsAdapter);
        }

        return mRoomView;
    }

    /**
     * Returns the supplied or lazily created container, without connecting it to the room view
     * built above.
     */
    public View buildRoomViewContainer() {
        if (null == mRoomContainer) {
            mRoomContainer = new EvveVelRoomViewContainer(mContext);
        }

        return mRoomContainer;
    }

    /**
     * Each setter returns this for chaining, and its value is used only by a later build call.
     * After the room view exists, setInteractView and setPlayer no longer affect it.
     */
    public EvveVelPlaybackBuilder setRoomViewContainer(EvveVelRoomViewContainer roomContainer) {
        this.mRoomContainer = roomContainer;
        return this;
    }

    public EvveVelPlaybackBuilder setRoomView(EvveVelRoomView roomView) {
        this.mRoomView = roomView;
        return this;
    }

    public EvveVelPlaybackBuilder setRoomViewAction(IULiveAction action) {
        this.mRoomViewAction = action;
        return this;
    }

    public EvveVelPlaybackBuilder setRoomViewController(EvveVelPlaybackRoomController controller) {
        this.mRoomViewController = controller;
        return this;
    }

    public EvveVelPlaybackBuilder setInteractView(EvveVelH5InteractView interactView) {
        this.mInteractView = interactView;
        return this;
    }

    public EvveVelPlaybackBuilder setPlayer(IULivePlayer player) {
        this.mPlayer = player;
        return this;
    }

    public EvveVelPlaybackBuilder setWebViewCreator(IULiveWebViewCreator creator) {
        mWebViewCreator = creator;
        return this;
    }

    public EvveVelPlaybackBuilder setBusinessController(EvveVelPlaybackBaseBusinessController controller) {
        this.mBusinessController = controller;
        return this;
    }

    public EvveVelPlaybackBuilder setMessageController(EvveVelPlaybackMessageController messageController) {
        this.mMessageController = messageController;
        return this;
    }

    public EvveVelPlaybackBuilder setVpsAdapter(IEvvevelVpsAdapter vpsAdapter) {
        this.mVpsAdapter = vpsAdapter;
        return this;
    }
}
