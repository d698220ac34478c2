package com.alrivik.business.channel;

import com.bririlin.scank.request.KmpWpkUserData;

/**
 * The EagleEye-UserData trace header for requests sent from the app side. Callers fill the trace
 * and span fields; the header value itself is built by {@link KmpWpkUserData}.
 */
public class WpkUserData {
    public String traceId;
    public String traceName;
    public String spanName;
    public String spanId;

    /** Throws when a trace or span field is empty, as KmpWpkUserData does. */
    public String getHeaderValue() {
        KmpWpkUserData data = new KmpWpkUserData();
        data.setTraceId(traceId == null ? "" : traceId);
        data.setTraceName(traceName == null ? "" : traceName);
        data.setSpanName(spanName == null ? "" : spanName);
        data.setSpanId(spanId == null ? "" : spanId);
        return data.getHeaderValue();
    }

    public String buildHeaderValue() {
        return getHeaderValue();
    }
}
