package com.uc.channelsdk.activation.business.back;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.UCLink;

import java.util.Objects;

/**
 * Wraps the handling of a received uc link:
 * 1. show or dismiss the back view according to the link
 * 2. callback to the uc link parse listener
 */
public class UCLinkProcessWrapper {
    private BackViewManager backViewManager;
    private Bridge.UCLinkParseListener parseListener;

    public UCLinkProcessWrapper(BackViewManager backViewManager) {
        this.backViewManager = backViewManager;
    }

    /**
     * Process the uc link and update the back view.
     * @param ucLink the link to process
     * @param notify if true, the parseListener will be notified
     */
    public void processUCLink(UCLink ucLink, boolean notify) {
        processUCLink(ucLink, notify, true);
    }

    public void setUCLinkParseListener(Bridge.UCLinkParseListener listener) {
        parseListener = listener;
    }

    /**
     * Process the uc link
     * @param ucLink the link to process
     * @param notifyParseListener if true, the parseListener will be notified
     * @param optimizeBackView if true, the back view is shown when the link asks for it,
     *                         otherwise it is dismissed.
     */
    public void processUCLink(UCLink ucLink, boolean notifyParseListener, boolean optimizeBackView) {
        if (optimizeBackView && ucLink != null) {
            if (ucLink.isShowBack()) {
                backViewManager.createBackView(ucLink);
            } else {
                backViewManager.dismissBackView(true);
            }
        }
        if (parseListener != null && notifyParseListener) {
            Objects.toString(ucLink);
            parseListener.onParseFinish(ucLink);
        }
    }
}
