/*
 * When run, reads the clipboard through ClipboardReader, then forwards the text, the stored parser
 * and the force flag to ShareCodeParser.processClipboardDelayed.
 */
package app.tokendialog;

import share.ClipboardReader;

public final class ShowDialogTask implements Runnable {
    public final ShareCodeParser owner;
    public final boolean force;

    public ShowDialogTask(ShareCodeParser owner, boolean force) {
        this.owner = owner;
        this.force = force;
    }

    @Override
    public final void run() {
        ShareCodeParser owner = this.owner;
        boolean force = this.force;
        ClipboardReader.read(text -> ShareCodeParser.processClipboardDelayed(owner, force, text));
    }
}
