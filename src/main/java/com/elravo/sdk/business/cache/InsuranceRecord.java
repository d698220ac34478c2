/*
 * Holds a plain record of one ad network result for a slot: network id, placement, index, bid
 * flag, price, cached flag and session. The first constructor copies ids from an AdnInfo and
 * leaves sessionId null; the second sets every field directly.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.config.server.AdnInfo;

public class InsuranceRecord {
    public int adnId;
    public String slotKey;
    public int adnIndex;
    public String placementId;
    public boolean isBidding;
    public double price;
    public boolean isCached;
    public String sessionId;

    public InsuranceRecord(AdnInfo adnInfo, int adnIndex, boolean isBidding, double price, boolean isCached) {
        slotKey = adnInfo.getSlotKey();
        placementId = adnInfo.getPlacementId();
        adnId = adnInfo.getAdnId();
        this.adnIndex = adnIndex;
        this.isBidding = isBidding;
        this.price = price;
        this.isCached = isCached;
    }

    public InsuranceRecord(String slotKey, int adnId, String placementId, int adnIndex, boolean isBidding, double price, boolean isCached, String sessionId) {
        this.slotKey = slotKey;
        this.adnId = adnId;
        this.placementId = placementId;
        this.adnIndex = adnIndex;
        this.isBidding = isBidding;
        this.price = price;
        this.isCached = isCached;
        this.sessionId = sessionId;
    }

    /**
     * Maps the bidding flag to a status code: 2 when bidding, 4 otherwise.
     */
    public int getBidStatus() {
        return isBidding ? 2 : 4;
    }
}
