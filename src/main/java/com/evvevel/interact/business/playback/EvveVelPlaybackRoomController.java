/*
 * Sets up the controllers of a playback room and binds the business and message controllers that
 * arrive later through actions. The constructor builds the player, pop and interact controllers,
 * and each takes this room as its owner. Codes 1035 and 1126 then hand in ready-made controllers,
 * which are attached with initController, and code 1088 installs the log adapter. Codes this class
 * does not handle fall through to the base controller.
 */
package com.evvevel.interact.business.playback;

import com.evvevel.interact.business.controller.EvveVelBaseInteractController;
import com.evvevel.interact.business.live.controller.EvveVelPlayerController;
import com.evvevel.interact.business.live.controller.EvveVelPopController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackBaseBusinessController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackInteractController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackMessageController;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.adapter.http.IULiveLog;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelPlaybackRoomController extends EvveVelBaseController {
    protected EvveVelPlaybackMessageController mPlaybackMessageController;
    protected EvveVelBaseInteractController mInteractController;
    protected EvveVelPopController mPopController;
    protected EvveVelPlayerController mPlayerController;
    protected EvveVelPlaybackBaseBusinessController mBusinessController;

    /**
     * initRoomControllers runs inside the constructor, so a subclass that overrides an init method
     * sees it run before the subclass's own field initializers have run.
     */
    public EvveVelPlaybackRoomController(IULiveAction action) {
        super(action);
        initRoomControllers();
    }

    protected void initInteractController() {
        mInteractController = new EvveVelPlaybackInteractController(this);
    }

    protected void initPopController() {
        mPopController = new EvveVelPopController(this);
    }

    protected void initPlayerController() {
        mPlayerController = new EvveVelPlayerController(this);
    }

    /**
     * Builds the player controller first, then pop, then interact. Overriding one init method
     * swaps that controller without touching the others.
     */
    protected void initRoomControllers() {
        initPlayerController();
        initPopController();
        initInteractController();
    }

    @Override
    public boolean handleAction(int code, EvveVelParams args, EvveVelParams result) {
        boolean handle = true;
        switch (code) {
            case 1088:
                IULiveLog liveLog = EvveVelParams.get(args, IULiveLog.class, null);
                EvveVelLog.setLiveLog(liveLog);
                break;
            case 1035:
                mBusinessController = EvveVelParams.get(args, EvveVelPlaybackBaseBusinessController.class, null);
                mBusinessController.initController(this);
                break;
            case 1126:
                mPlaybackMessageController = EvveVelParams.get(args, EvveVelPlaybackMessageController.class, null);
                mPlaybackMessageController.initController(this);
                break;
            default:
                handle = false;
                break;
        }
        // Handled codes return true without reaching the base; any other code is passed to super
        // and its answer is returned.
        return handle || super.handleAction(code, args, result);
    }
}
