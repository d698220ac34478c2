/*
 * Copies the headers of the WaStatsDelegate instance into a builder and logs them under the
 * WaEntry category "system", passing false.
 */
package com.alrivik.business.stat;

import com.uc.base.wa.WaEntry;

import app.stat.wa.WaParamBuilder;
import app.stats6.WaStatsDelegate;

public final class SystemStatTask implements Runnable {

    @Override
    public final void run() {
        WaParamBuilder builder = new WaParamBuilder();
        builder.putAll(WaStatsDelegate.getInstance().getHeaders());
        WaEntry.logWithCategory("system", false,builder);
    }
}
