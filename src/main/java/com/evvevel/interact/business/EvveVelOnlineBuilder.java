/*
 * Assembles a live room. Setters collect optional parts, and buildRoomView creates the room view
 * and controller if none were supplied. It then hands each part that is present to the controller
 * through EvveVelParams.handleParam, under a fixed numeric key. Setters must run before the build
 * call, since the view is built once from the interact view and player held at that moment.
 * buildShootInteract reuses the controller made or supplied earlier, so it needs buildRoomView or
 * setRoomViewController to run first.
 */
package com.evvevel.interact.business;

import android.content.Context;
import android.view.View;

import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.business.live.EvveVelOnlineRoomController;
import com.evvevel.interact.business.live.EvveVelRoomView;
import com.evvevel.interact.business.live.EvveVelRoomViewContainer;
import com.evvevel.interact.business.live.controller.EvveVelOnlineBusinessController;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;
import com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter;
import com.evvevel.interact.framework.adapter.web.IULiveWebViewCreator;

public class EvveVelOnlineBuilder {
    private static final String TAG = "EvveVelBuilder";
    private Context mContext;
    private EvveVelRoomViewContainer mRoomContainer;
    private EvveVelRoomView mRoomView;
    private IULiveAction mRoomViewAction;
    private EvveVelOnlineRoomController mRoomViewController;
    private EvveVelH5InteractView mInteractView;
    private IULivePlayer mPlayer;
    private IULiveWebViewCreator mWebViewCreator;
    private IULiveRmbAdapter mRmbAdapter;
    private EvveVelOnlineBusinessController mBusinessController;

    public EvveVelOnlineBuilder(Context context) {
        this.mContext = context;
    }

    /**
     * Repeated calls reuse the existing view and controller, but they register the parts with the
     * controller again each time. The interact view and player are read back from the room view
     * rather than from the fields, so a view given through setRoomView contributes its own parts.
     */
    public View buildRoomView() {
        if (null == mRoomView) {
            mRoomView = new EvveVelRoomView(mContext, mInteractView, mPlayer);
        }
        if (null == mRoomViewController) {
            // The controller gets whatever action was set, which is null if setRoomViewAction was
            // never called.
            mRoomViewController = new EvveVelOnlineRoomController(mRoomViewAction);
        }

        // Each part is passed only when non-null, so anything left unset is simply not registered.
        if (mRoomView.getInteractView() != null) {
            EvveVelParams.handleParam(mRoomViewController, 1023, mRoomView.getInteractView());
        }

        if (mRoomView.getPlayer() != null) {
            EvveVelParams.handleParam(mRoomViewController, 1003, mRoomView.getPlayer());
        }

        if (mWebViewCreator != null) {
            EvveVelParams.handleParam(mRoomViewController, 1013, mWebViewCreator);
        }

        if (mRmbAdapter != null) {
            EvveVelParams.handleParam(mRoomViewController, 1020, mRmbAdapter);
        }

        if (mBusinessController != null) {
            EvveVelParams.handleParam(mRoomViewController, 1035, mBusinessController);
        }

        return mRoomView;
    }

    /**
     * Independent of buildRoomView: nothing here links the container to the room view, and a
     * supplied container is returned unchanged.
     */
    public View buildRoomViewContainer() {
        if (null == mRoomContainer) {
            mRoomContainer = new EvveVelRoomViewContainer(mContext);
        }

        return mRoomContainer;
    }

    /**
     * Makes the controller the action of the interact view held in the field, not the one inside
     * the room view. It then registers that view, the web view creator and the payment adapter
     * again, and always sends true under key 1068.
     */
    public void buildShootInteract() {
        if (mInteractView != null) {
            mInteractView.setAction(mRoomViewController);
            EvveVelParams.handleParam(mRoomViewController, 1023, mInteractView);
        }

        if (mWebViewCreator != null) {
            EvveVelParams.handleParam(mRoomViewController, 1013, mWebViewCreator);
        }

        if (mRmbAdapter != null) {
            EvveVelParams.handleParam(mRoomViewController, 1020, mRmbAdapter);
        }

        EvveVelParams.handleParam(mRoomViewController, 1068, true);
    }

    /**
     * The setters return this for chaining. Their values are read only at the next build call, and
     * once a room view exists a later setInteractView or setPlayer does not change it.
     */
    public EvveVelOnlineBuilder setRoomViewContainer(EvveVelRoomViewContainer roomContainer) {
        this.mRoomContainer = roomContainer;
        return this;
    }

    public EvveVelOnlineBuilder setRoomView(EvveVelRoomView roomView) {
        this.mRoomView = roomView;
        return this;
    }

    public EvveVelOnlineBuilder setRoomViewAction(IULiveAction action) {
        this.mRoomViewAction = action;
        return this;
    }

    public EvveVelOnlineBuilder setRoomViewController(EvveVelOnlineRoomController controller) {
        this.mRoomViewController = controller;
        return this;
    }

    public EvveVelOnlineBuilder setInteractView(EvveVelH5InteractView interactView) {
        this.mInteractView = interactView;
        return this;
    }

    public EvveVelOnlineBuilder setPlayer(IULivePlayer player) {
        this.mPlayer = player;
        return this;
    }

    public EvveVelOnlineBuilder setWebViewCreator(IULiveWebViewCreator creator) {
        mWebViewCreator = creator;
        return this;
    }

    public EvveVelOnlineBuilder setRmbAdapter(IULiveRmbAdapter rmbAdapter) {
        this.mRmbAdapter = rmbAdapter;
        return this;
    }

    public EvveVelOnlineBuilder setBusinessController(EvveVelOnlineBusinessController businessController) {
        this.mBusinessController = businessController;
        return this;
    }

}
