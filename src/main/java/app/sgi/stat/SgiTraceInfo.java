/*
 * Holds the urls and timestamps of one sgi trace as a plain bean with no logic. The times are
 * boxed Long and stay null until set. setEndTime and setBeginTime take a primitive long and so
 * always store a value, while setFinishTime and setInjectTime accept a Long and can store null.
 */
package app.sgi.stat;

public class SgiTraceInfo {
    private String webUrl;
    private Long endTime;
    private Long beginTime;
    private Long finishTime;
    private Long injectTime;
    private String sgiUrl;

    public Long getEndTime() {
        return this.endTime;
    }

    public Long getBeginTime() {
        return this.beginTime;
    }

    public String getSgiUrl() {
        return this.sgiUrl;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public Long getFinishTime() {
        return this.finishTime;
    }

    public Long getInjectTime() {
        return this.injectTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setSgiUrl(String sgiUrl) {
        this.sgiUrl = sgiUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setFinishTime(final Long finishTime) {
        this.finishTime = finishTime;
    }

    public void setInjectTime(Long injectTime) {
        this.injectTime = injectTime;
    }
}
