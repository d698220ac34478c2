/*
 * Mutable statistics record for one page: its name and spm are fixed by the constructor, while the
 * referrer, the timestamp and the extras map can be changed later.
 */
package app.stat4;

import java.util.HashMap;
import java.util.Map;

public class PageRecord implements ExtraPageInfo {
    /**
     * getExtras and getExtrasMap both return this same map object, so changes made through either
     * one are seen by both. setExtras replaces it with the caller's own map object.
     */
    private Map<String, String> extras = new HashMap<>();
    private String pageName;
    private String spm;
    private String referrer;
    /**
     * Stays 0 until setTimestamp is called.
     */
    private long timestamp;

    public PageRecord(String pageName, String spm) {
        this.pageName = pageName;
        this.spm = spm;
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getSpm() {
        return spm;
    }

    public String getReferrer() {
        return referrer;
    }

    public Map<String, String> getExtrasMap() {
        return extras;
    }

    public long getTimestamp() { return this.timestamp; }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
