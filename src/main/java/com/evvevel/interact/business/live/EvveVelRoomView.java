/*
 * Forms one page in the room pager, stacking a player view under an H5 interaction view. It
 * forwards only page enter (10001) and page leave (10002) commands to the interaction view.
 * destroy releases the player and then the interaction view. The one-argument constructor builds a
 * page with neither.
 */
package com.evvevel.interact.business.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.framework.action.IULiveCommandProcessor;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;

public class EvveVelRoomView extends FrameLayout implements IULiveCommandProcessor {

    protected EvveVelH5InteractView mInteractView;


    protected IULivePlayer mPlayer;

    public EvveVelRoomView(@NonNull Context context) {
        this(context, null, null);
    }

    public EvveVelRoomView(@NonNull Context context, EvveVelH5InteractView interactView, IULivePlayer player) {
        super(context);
        mInteractView = interactView;
        mPlayer = player;
        initView();
    }

    // page enter-in (10001) or page leave (10002)
    private boolean isPageCommand(int cmd) {
        return cmd == 10001 || cmd == 10002;
    }

    /**
     * False when there is no interaction view or when it declines the command.
     */
    private boolean processInteractCommand(int cmd, EvveVelParams in, EvveVelParams out) {
        return mInteractView != null && mInteractView.processCommand(cmd, in, out);
    }

    public void destroy() {
        if (mPlayer != null) {
            mPlayer.destroy();
        }
        if (mInteractView != null) {
            mInteractView.destroy();
        }
    }

    public EvveVelH5InteractView getInteractView() {
        return mInteractView;
    }

    public IULivePlayer getPlayer() {
        return mPlayer;
    }

    protected void initView() {
        // The player is added only if it is itself a View; FrameLayout draws later children on
        // top, so the interaction view added next covers it.
        if (mPlayer instanceof View) {
            addView(((View) mPlayer), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (mInteractView != null) {
            addView(mInteractView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean processCommand(int cmd, EvveVelParams in, EvveVelParams out) {
        if (isPageCommand(cmd)) {
            return processInteractCommand(cmd, in, out);
        }
        // All other commands are refused here without reaching the interaction view.
        return false;
    }
}
