package app.ad.core;

/**
 * Receives the ad providers' reports: load, show, click, error and end of an ad, each with the ad
 * source name, the ad type, the slot id and optional ad info.
 */
public interface AdCallback {

    void reportAdLoad(String eventId, int adType, String slotId, String adInfo);

    void reportAdShow(String eventId, int adType, String slotId, String adInfo);

    void reportAdClick(String eventId, int adType, String slotId, String adInfo);

    void reportAdError(String eventId, int adType, String slotId, String adInfo, String errorMessage);

    void reportAdVideoEnd(String eventId, int adType, String slotId, String adInfo, boolean success);
}
