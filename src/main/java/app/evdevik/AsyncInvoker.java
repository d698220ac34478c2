/*
 * A Runnable that deletes the path held in payload with FileUtils2.deletePath and silently drops
 * any Throwable.
 */
package app.evdevik;

import app.fileio2.FileUtils2;

public final class AsyncInvoker implements Runnable {
    public final String payload;

    public AsyncInvoker(String payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        String ap = this.payload;
        try {
            FileUtils2.deletePath(ap);
        } catch (Throwable t) {
        }

    }
}
