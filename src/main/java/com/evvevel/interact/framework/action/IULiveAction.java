/*
 * Common handler interface; returns true when it handled the given command.
 */
package com.evvevel.interact.framework.action;

/*
 * 通用 Action, 解除模块之间的耦合
 */
public interface IULiveAction {
    boolean handleAction(int command, EvveVelParams sender, EvveVelParams msg);
}
