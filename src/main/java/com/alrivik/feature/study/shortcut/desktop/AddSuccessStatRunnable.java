/*
 * Reports a "desktop_add_success" event with entry "passive_add" and type "add_direct" when run.
 */
package com.alrivik.feature.study.shortcut.desktop;

public final class AddSuccessStatRunnable implements Runnable {
    @Override
    public final void run() {
        ShortcutStat.d("passive_add", "add_direct");
    }
}
