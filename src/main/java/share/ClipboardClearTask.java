package share;

import clipboard.ClipboardManager2;

/**
 * Empties the system clipboard, so a token or link already handled does not fire again.
 */
public class ClipboardClearTask implements Runnable {

    @Override
    public void run() {
        ClipboardManager2.getInstance().setText("");
    }
}
