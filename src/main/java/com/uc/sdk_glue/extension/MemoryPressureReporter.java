package com.uc.sdk_glue.extension;

import java.util.concurrent.TimeUnit;

import org.chromium.base.MemoryPressureListener;
import org.chromium.base.ThreadUtils;

/**
 * Repeating task that re-sends the owner's last pressure level while the registry is dirty.
 */
public final class MemoryPressureReporter implements Runnable {
    public final PlatformPortAdapter owner;

    public MemoryPressureReporter(PlatformPortAdapter owner) { this.owner = owner; }

    @Override
    public final void run() {
        PlatformPortAdapter _this = this.owner;
        org.chromium.base.Log.i("PlatformPortAdapter", "repeat report memory pressure: " + _this.pressureLevel);
        if (WebViewRegistryHolder.registry.dirty && _this.pressureLevel != null) {
            // The run started by pause or screen lock has reportScheduled set: it updates the
            // controller directly and arms its one-minute delayed task once. Later runs go through
            // b().
            if (_this.reportScheduled) {
                org.chromium.base.memory.i_2 controller = org.chromium.base.memory.i_2.h;
                int level = _this.pressureLevel;
                if (!controller.c) {
                    org.chromium.base.memory.d_2 delayedTask = controller.g;
                    ThreadUtils.getUiThreadHandler().postDelayed(delayedTask, TimeUnit.MINUTES.toMillis(1L));
                    controller.c = true;
                }
                controller.a = level;
                MemoryPressureListener.a(level);
            } else {
                org.chromium.base.memory.i_2.h.b(_this.pressureLevel);
            }
        }
        // Always reschedules itself one minute later, even when nothing was reported;
        // removeCallbacks keeps a single pending copy. Only resume or unlock stop the cycle.
        _this.reportScheduled = false;
        _this.handler.removeCallbacks(_this.repeatReporter);
        _this.handler.postDelayed(_this.repeatReporter, TimeUnit.MINUTES.toMillis(1L));
    }
}
