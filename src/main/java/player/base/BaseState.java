/*
 * Abstract base for player states that implement both MessageHandler and MessageBus, holding the
 * message bus, the StateContext they act on, and a DisplayStatus2 exposed as the state's priority.
 */
package player.base;

import util.pool2.MessageBus;
import util.pool2.MessageHandler;

public abstract class BaseState implements MessageHandler, MessageBus {


    protected MessageBus messageBus;
    protected StateContext player;
    protected DisplayStatus2 priority;

    public BaseState(MessageBus messageBus, StateContext playerService, DisplayStatus2 displayStatus) {
        this.messageBus = messageBus;
        this.player = playerService;
        this.priority = displayStatus;
    }

    public DisplayStatus2 getPriority() {
        return this.priority;
    }
}
