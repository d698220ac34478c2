/*
 * Forwards two codes to the JS trigger before normal handling: 1121 becomes 10008 and 1060 becomes
 * 10018, each with the incoming args.
 */
package com.evvevel.interact.business.playback.controller;

import com.evvevel.interact.business.controller.EvveVelBaseInteractController;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;

public class EvveVelPlaybackInteractController extends EvveVelBaseInteractController {
    public EvveVelPlaybackInteractController(IULiveAction producer) {
        super(producer);
    }

    @Override
    public boolean handleAction(int code, EvveVelParams args, EvveVelParams result) {
        switch (code) {
            case 1121:
                triggerInteractJs(args, 10008);
                break;
            case 1060:
                triggerInteractJs(args, 10018);
                break;
        }
        // Every code, matched or not, still reaches the base controller, and its answer is
        // returned.
        return super.handleAction(code, args, result);
    }
}
