package msg;

import message.MessageIds;

/**
 * Another name callers use for the message ids: the ids themselves are MessageIds'.
 */
public class MsgDef extends MessageIds {
}
