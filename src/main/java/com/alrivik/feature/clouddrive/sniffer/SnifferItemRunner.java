/*
 * Runs a SnifferItem's pending task later: it looks the task up on the item when run and does
 * nothing if none is set.
 */
package com.alrivik.feature.clouddrive.sniffer;

public final class SnifferItemRunner implements Runnable {

    public final SnifferItem snifferItem;

    public SnifferItemRunner(SnifferItem item) {
        this.snifferItem = item;
    }

    @Override
    public final void run() {
        if (SnifferItem.getPendingTask(snifferItem) != null) {
            SnifferItem.getPendingTask(snifferItem).run();
        }
    }
}
