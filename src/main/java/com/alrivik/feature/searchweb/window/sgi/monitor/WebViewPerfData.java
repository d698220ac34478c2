/*
 * Holds pre-render timing and flags for one WebView, read and set by SgiMonitorHelper.
 */
package com.alrivik.feature.searchweb.window.sgi.monitor;

public class WebViewPerfData {
    /**
     * Start and commit times in ms, 0 until set; SgiMonitorHelper writes them directly.
     */
    long prStartTs = 0;
    long prCommitTs = 0;
    private boolean isCommitted = false;
    /**
     * Set when an agg end upload was held back, so that the commit can send it.
     */
    private boolean mustBlockUpload = false;
    //预渲染时的帧ID
    private String prHid = "";

    public String getPrHid() {
        return prHid;
    }

    public boolean isUploadBlocked() {
        return mustBlockUpload;
    }

    public boolean isCommitted() {
        return isCommitted;
    }

    public void setPrHid(String prHid) {
        this.prHid = prHid;
    }

    public void setUploadBlocked(boolean isBlocked) {
        this.mustBlockUpload = isBlocked;
    }

    public void setCommitted(boolean isCommitted) {
        this.isCommitted = isCommitted;
    }
}
