package admodel;

/**
 * One ad event of a mini program (load, show, click, video end, error), as built by the ad manager
 * and handed to the host's config callback.
 */
public class AdActionInfo {
    public String gameId;
    public String entry;
    public int adType;
    public String eventId;
    /** 0 load, 1 click, 2 show, 3 video end, 4 error. */
    public int adAction;
    public String adId;
    public String extra;
    public String adSlot;
    /** Name of the ad SDK that served the ad, when known. */
    public String adSdk;
    public String adResult;
    /** Set on video end: the video was watched to the end. */
    public boolean isEnded;
    public String adErrorCode;
    public String adErrorMessage;

    @Override
    public String toString() {
        return "AdActionInfo{gameId=" + gameId + ", entry=" + entry + ", adType=" + adType + ", eventId=" + eventId
                + ", adAction=" + adAction + ", adId=" + adId + ", isEnded=" + isEnded
                + (adErrorMessage != null ? ", error=" + adErrorMessage : "") + "}";
    }
}
