package admodel;

/**
 * One ad event of a mini program (load, show, click, video end, error), as built by the ad manager.
 */
public class AdActionInfo {
    public String appId;
    public String entry;
    public int adType;
    public String eventId;
    /** 0 load, 1 click, 2 show, 3 video end, 4 error. */
    public int action;
    public String slotId;
    public String extra;
    public String adSlot;
    public boolean success;
    public String errorMessage;

    @Override
    public String toString() {
        return "AdActionInfo{appId=" + appId + ", entry=" + entry + ", adType=" + adType + ", eventId=" + eventId
                + ", action=" + action + ", slotId=" + slotId + ", success=" + success
                + (errorMessage != null ? ", error=" + errorMessage : "") + "}";
    }
}
