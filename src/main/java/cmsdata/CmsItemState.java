/*
 * Mutable holder that pairs one CMS config item with its trace id, timing values, event and
 * priority numbers and an enabled flag. It has plain getters and setters only, with no checks and
 * no derived values.
 */
package cmsdata;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import org.jetbrains.annotations.Nullable;

public final class CmsItemState {

    public CmsItemState() {

    }

    /** 原始配置项 */
    @Nullable
    private CMSDataItem item;
    /**
     * Null until setTraceId is called, and getTraceId returns null in that case.
     */
    @Nullable
    private String traceId;
    /**
     * startTime and timestamp are stored exactly as given; no unit is checked or converted here.
     */
    private long startTime;
    private long timestamp;
    private long cmsEvt;
    private long priority;
    /**
     * Starts true, so a new state counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    @Nullable
    public CMSDataItem getItem() {
        return item;
    }

    public void setItem(@Nullable CMSDataItem item) {
        this.item = item;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    @Nullable
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(@Nullable String traceId) {
        this.traceId = traceId;
    }

    public long getCmsEvt() {
        return cmsEvt;
    }

    public void setCmsEvt(long cmsEvt) {
        this.cmsEvt = cmsEvt;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
