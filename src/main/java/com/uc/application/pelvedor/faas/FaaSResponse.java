/*
 * Result of a FaaS call: status, payload text, headers, the time it was cached, and the stats
 * record of the call that produced it.
 */
package com.uc.application.pelvedor.faas;

import java.io.Serializable;
import java.util.Map;

public class FaaSResponse implements Serializable {

    private long cacheTime;

    private String data;

    private FaaSPfStat faasPfStat;

    private Map<String, String> headers;

    private int status;

    public long getCacheTime() {
        return this.cacheTime;
    }

    public String getData() {
        return this.data;
    }

    public FaaSPfStat getFaaSPfStat() {
        return this.faasPfStat;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isSuccessful() {
        // Any status below 400 counts, including the default 0 and the 200 of NO_TRIGGER_RESPONSE.
        // Only responses that pass this check are stored in the response cache.
        return this.status < 400;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns this so that the stats can be attached inline while calling back.
     */
    public FaaSResponse setFaaSPfStat(FaaSPfStat faaSPfStat) {
        this.faasPfStat = faaSPfStat;
        return this;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
