package event;

import message.MessageIds;

/**
 * Message ids under the names the voice wrapper uses; they are sent through message.EventDispatcher,
 * so each one is the MessageIds id of the same message.
 */
public class EventIds {

    /** A global JS event (map with "event_name" and "event_params") for JSGlobalEventDispatcher. */
    public static final int GLOBAL_JS_EVENT = MessageIds.MSG_SEND_GLOBAL_JS_EVENT;
}
