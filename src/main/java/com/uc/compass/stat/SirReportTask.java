/*
 * Builds a sir report from the response headers and request facts, then commits it under category
 * u4 with the EV_AC_ERR key if an IStatHandler is registered.
 */
package com.uc.compass.stat;

import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.Map;

/**
 * [异步]
 * sir 统计上报任务
 */
public final class SirReportTask implements Runnable {

    /**
     * 响应头信息集合
     */
    public final Map headers;
    /**
     * 页面 URL
     */
    public final String url;
    /**
     * 是否为主文档
     */
    public final boolean mainFrame;
    public final int style;
    public final boolean hit;
    public final long duration;

    public SirReportTask(
            final Map headers,
            final String url,
            final boolean mainFrame,
            final int style,
            final boolean hit,
            final long duration
    ) {
        this.headers = headers;
        this.url = url;
        this.mainFrame = mainFrame;
        this.style = style;
        this.hit = hit;
        this.duration = duration;
    }

    @Override
    public final void run() {
        final HashMap<String, String> dummy = new HashMap<>();
        final Map headers = this.headers;
        if (headers != null) {
            // The header map is raw, so the x-pars-reason value is cast to String; a missing
            // header is sent as "null", while null headers leave mrn out entirely.
            final String mrn = (String) headers.get("x-pars-reason");
            dummy.put("mrn", String.valueOf(mrn));
        }
        dummy.put("sttype", "sir");
        dummy.put("url", url);
        // Booleans are sent as "1" or "0" and numbers as decimal text; for example, style 2, hit
        // true and duration 150 give style=2, hit=1, dur=150.
        dummy.put("main", mainFrame ? "1" : "0");
        dummy.put("style", String.valueOf(style));
        dummy.put("hit", hit ? "1" : "0");
        dummy.put("dur", String.valueOf(duration));

        final IStatHandler statHandler = ModuleServices.get(IStatHandler.class);
        if (statHandler != null) {
            statHandler.commit("u4", StatKeys.EV_AC_ERR, dummy);
        }
    }
}
