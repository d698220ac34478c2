/*
 * Adds nothing beyond MessageHandler and MessageBus; BaseState holds one as the player it acts on.
 */
package player.base;

import util.pool2.MessageBus;
import util.pool2.MessageHandler;

public interface StateContext extends MessageHandler, MessageBus {

}
