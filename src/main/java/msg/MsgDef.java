package msg;

import message.MessageIds;

/**
 * Another name callers use for the message ids: the ids themselves are MessageIds'.
 */
public class MsgDef extends MessageIds {
    /** Sent by BrareLorMainViewController after a save; no controller in the tree handles it, so it has a value of its own. */
    public static final int SHOW_SAVE_RESULT = 0x01000728;
}
