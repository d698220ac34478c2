package com.evvevel.interact.framework.actions;

import com.evvevel.interact.framework.action.EvveVelParams;

/**
 * Adds no behaviour; every call goes to EvveVelStaticActions.
 */
public class EvveVelExtActions extends EvveVelStaticActions {

    @Override
    public boolean handleAction(int actionId, EvveVelParams context, EvveVelParams output) {
        return super.handleAction(actionId, context, output);
    }
}
