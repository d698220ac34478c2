package eventext;

import message.MessageIds;

/**
 * MainController's name for some message ids: the ids themselves are MessageIds'.
 */
public class ExtMessageIds extends MessageIds {
}
