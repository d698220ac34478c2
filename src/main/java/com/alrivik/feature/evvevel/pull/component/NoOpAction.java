/*
 * Implements a room action handler that reports every action as not handled by returning false.
 */
package com.alrivik.feature.evvevel.pull.component;

import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;

public final class NoOpAction implements IULiveAction {
    @Override
    public final boolean handleAction(int action, EvveVelParams params, EvveVelParams callback) {
        return false;
    }
}
