/*
 * Sends the click event for one shortcut item, keyed by that item's statKey; the adapter hands it
 * to ThreadManager.execute after each item click.
 */
package com.alrivik.feature.study.shortcut.desktop;

public final class ClickStatRunnable implements Runnable {
    public final ShortcutItem item;

    public ClickStatRunnable(ShortcutItem shortcutItem) {
        this.item = shortcutItem;
    }

    @Override
    public final void run() {
        ShortcutStat.e(this.item.statKey);
    }
}
