/*
 * Unpacks a jsaot timing word and adds the tc value and the page url. It commits the map under
 * category u4 with key jsaot through the registered IStatHandler, and does nothing when no handler
 * is registered.
 */
package com.uc.compass.stat;

import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;

public final class JsaotTimingTask implements Runnable {

    /**
     * jsaot 耗时信息（低 16 位为 ts，高位为 ns）
     */
    public final int packedTimes;

    public final int tc;

    /**
     * 页面 url
     */
    public final String url;

    public JsaotTimingTask(int packedTimes, int tc, String url) {
        this.packedTimes = packedTimes;
        this.tc = tc;
        this.url = url;
    }

    @Override
    public final void run() {
        int packedTimes = this.packedTimes;
        final HashMap<String, String> dummy = new HashMap<>();
        dummy.put("tc", String.valueOf(this.tc));
        dummy.put("ts", String.valueOf(0xffff & packedTimes));
        // ts takes the low 16 bits and ns the bits above them via an arithmetic shift; for
        // 0x00030005, ts is 5 and ns is 3.
        dummy.put("ns", String.valueOf(packedTimes >> 16));
        final String url = this.url;
        // A null url is sent as the text "null".
        dummy.put("url", url == null ? "null" : url);
        final IStatHandler statHandler = ModuleServices.get(IStatHandler.class);
        if (statHandler != null) {
            statHandler.commit("u4", "jsaot", dummy);
        }
    }
}
