// Stand-in for the ad SDK engine's request task (the engine is not in the tree and no registry serves
// it): holds the slot, session and options of one ad request. No ad service stands behind it, so a
// request never fills: callers that wait for a result get none.
package com.elravo.sdk.business.engine;

import com.elravo.api.RequestInfo;
import com.elravo.sdk.service.AdServiceManager;

import java.util.UUID;

public class AdRequest {

    private final AdContext adContext;
    private final String slotKey;
    private final RequestInfo requestInfo;
    private final String sessionId;
    private final long taskStartTime = System.currentTimeMillis();
    private volatile boolean paused;

    public AdRequest(String slotKey, RequestInfo requestInfo) {
        this(AdServiceManager.getAdContext(), slotKey, requestInfo);
    }

    public AdRequest(AdContext adContext, String slotKey, RequestInfo requestInfo) {
        this.adContext = adContext;
        this.slotKey = slotKey;
        this.requestInfo = requestInfo == null ? new RequestInfo() : requestInfo;
        String session = this.requestInfo.getSessionId();
        this.sessionId = session == null || session.isEmpty() ? UUID.randomUUID().toString() : session;
    }

    public AdContext getAdContext() {
        return adContext;
    }

    /** Id of the slot set the slot belongs to, when the caller gave one; null otherwise. */
    private volatile String slotSetId;

    public String getSlotSetId() {
        return slotSetId;
    }

    public void setSlotSetId(String slotSetId) {
        this.slotSetId = slotSetId;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppKey() {
        return requestInfo.getAppKey();
    }

    public long getTaskStartTime() {
        return taskStartTime;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
