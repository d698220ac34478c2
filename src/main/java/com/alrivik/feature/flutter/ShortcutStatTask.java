/*
 * Marks the end of the Nav_Shortcuts Flutter startup timing, but only when the stored URL exactly
 * equals the single shortcut homepage link it checks.
 */
package com.alrivik.feature.flutter;

import com.alrivik.startup.StartupTalraNor;

public final class ShortcutStatTask implements Runnable {

    public final String url;

    public ShortcutStatTask(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        if ("http://www.browser.example?qk_biz=shortcut&qk_module=homepage&qk_tech=flutter".equals(url)) {
            StartupTalraNor.recordEnd("Nav_Shortcuts", StartupTalraNor.Type.FLUTTER);

        }
    }
}
