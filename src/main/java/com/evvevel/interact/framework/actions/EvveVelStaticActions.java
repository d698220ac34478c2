/*
 * Root action handler that declines every action id by returning false, so subclasses claim ids.
 */
package com.evvevel.interact.framework.actions;

import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;

public class EvveVelStaticActions implements IULiveAction {

    @Override
    public boolean handleAction(int actionId, EvveVelParams context, EvveVelParams output) {
        return false;
    }

}
