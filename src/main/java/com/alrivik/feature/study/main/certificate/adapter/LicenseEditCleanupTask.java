/*
 * Runs once as a Runnable to remove the given container from the adapter reached through the
 * owner's this$2.this$1.this$0 chain, then clears that adapter's view model by calling
 * setCurrent(null).
 */
package com.alrivik.feature.study.main.certificate.adapter;

import android.widget.FrameLayout;

public final class LicenseEditCleanupTask implements Runnable {
    public final LicenseEditAdapter$2$1$Listener owner;
    public final FrameLayout container;

    public LicenseEditCleanupTask(LicenseEditAdapter$2$1$Listener owner, FrameLayout container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void run() {
        LicenseEditAdapter$2$1 outer = this.owner.this$2;
        LicenseEditAdapter.removeView(outer.this$1.this$0, this.container);
        LicenseEditAdapter.getViewModel(outer.this$1.this$0).setCurrent(null);
    }
}
