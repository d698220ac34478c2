/*
 * Mutable state of one monitored uclink launch. UcLinkMonitorStatHelper reads every field to build
 * a stat map and writes lastStepTime back after each one-argument report. The two timing fields
 * that start at -1 use that value to mean "not yet recorded", and the helper leaves out their
 * durations until they are set.
 */
package com.uc.channelsdk.monitor;

import com.uc.channelsdk.activation.export.UCLink;

public class UcLinkMonitorRecord {

    private String biz; //业务标示
    /**
     * Stays -1 until the first one-argument statRecordStatus call, so the first report has no
     * uclink_dur_since_last.
     */
    private long lastStepTime = -1;
    private boolean newActive = false; //是否是新激活
    /**
     * While -1, reports omit uclink_dur_since_receive.
     */
    private long receiveUClinkTime = -1; //接收 uclink 的时间
    private boolean coldStart; //是否是冷启动
    private String sessionId; //会话id
    private String srcCh; //src_ch
    private String callerPkgName;
    private String srcPkg;
    /**
     * Used as the reported phase by the one-argument statRecordStatus.
     */
    private RecordStateEnum currentState; //当前状态
    /**
     * Has no -1 sentinel: uclink_duration is always current time minus this value, so if it is
     * never set the duration equals the current epoch milliseconds.
     */
    private long startTime;
    /**
     * Supplies package, bid, channel, scene, action and open-url fields to reports; when null,
     * those fields are skipped.
     */
    private UCLink ucLink;

    public String getBiz() {
        return biz;
    }

    public String getCallerPkgName() {
        return callerPkgName;
    }

    public RecordStateEnum getCurrentState() {
        return currentState;
    }

    public long getLastStepTime() {
        return lastStepTime;
    }

    public long getReceiveUClinkTime() {
        return receiveUClinkTime;
    }

    public String getSessionID() {
        return sessionId;
    }

    public String getSrcCh() {
        return srcCh;
    }

    public String getSrcPkg() {
        return srcPkg;
    }

    public long getStartTime() {
        return startTime;
    }

    public UCLink getUcLink() {
        return ucLink;
    }

    public boolean isColdStart() {
        return coldStart;
    }

    public boolean isNewActive() {
        return newActive;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setCallerPkgName(String callerPkgName) {
        this.callerPkgName = callerPkgName;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public void setCurrentState(RecordStateEnum currentState) {
        this.currentState = currentState;
    }

    public void setLastStepTime(long lastStepTime) {
        this.lastStepTime = lastStepTime;
    }

    public void setNewActive(boolean newActive) {
        this.newActive = newActive;
    }

    public void setReceiveUClinkTime(long receiveUClinkTime) {
        this.receiveUClinkTime = receiveUClinkTime;
    }

    public void setSessionID(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSrcCh(String srcCh) {
        this.srcCh = srcCh;
    }

    public void setSrcPkg(String srcPkg) {
        this.srcPkg = srcPkg;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUcLink(UCLink ucLink) {
        this.ucLink = ucLink;
    }
}
