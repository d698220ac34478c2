package app.tokendialog;

import clipboard.ClipboardManager2;

/**
 * The one retry of a clipboard read that came back empty: reads the clipboard again and hands the
 * text, empty or not, to ShareCodeParser.processClipboardText.
 */
public class DelayedClipboardReadTask implements Runnable {

    private final ShareCodeParser parser;
    private final boolean rpcSwitchOn;

    public DelayedClipboardReadTask(ShareCodeParser parser, boolean rpcSwitchOn) {
        this.parser = parser;
        this.rpcSwitchOn = rpcSwitchOn;
    }

    @Override
    public void run() {
        ShareCodeParser.processClipboardText(parser, rpcSwitchOn, ClipboardManager2.getInstance().getText());
    }
}
