/*
 * Same command, sender and message shape as IULiveAction, through processCommand.
 */
package com.evvevel.interact.framework.action;

public interface IULiveCommandProcessor {
   boolean processCommand(int command, EvveVelParams sender, EvveVelParams msg);
}
