package sharemessage;

import message.MessageIds;

/**
 * Message ids of the share flow; SHARE_PANEL opens the share panel with the share params.
 */
public final class ShareEventIds {

    private ShareEventIds() {
    }

    public static final int SHARE_PANEL = MessageIds.MSG_SHOW_SHARE_PANEL;
}
