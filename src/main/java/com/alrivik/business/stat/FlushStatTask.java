/*
 * Asks WaEntry to send its queued stats now, passing 4.
 */
package com.alrivik.business.stat;

import com.uc.base.wa.WaEntry;

public final class FlushStatTask implements Runnable {

    @Override
    public final void run() {
        WaEntry.sendNow(4);
    }
}
