// Stand-in for the ad SDK's fill-session record (the SDK is not in the tree and no registry serves it):
// the session an ad was filled in and the ad's index within it.
package com.elravo.sdk.business.cache;

public class SessionInfo {

    public String sessionId;
    /** When the session was made (ms); -1 when unknown. */
    public long sessionTimestamp = -1L;
    public int sessionType = -1;
    public boolean sessionFlag;
    private int sessionIndex;

    public SessionInfo(String sessionId, long sessionTimestamp, int sessionType) {
        this.sessionId = sessionId;
        this.sessionTimestamp = sessionTimestamp;
        this.sessionType = sessionType;
    }

    public void setSessionIndex(int index) {
        this.sessionIndex = index;
    }

    public int getSessionIndex() {
        return sessionIndex;
    }

    /** 1-based rank of the ad in its session (index 0 is rank 1). */
    public int getRank() {
        return sessionIndex + 1;
    }
}
