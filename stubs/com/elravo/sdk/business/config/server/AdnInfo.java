// Stand-in for the ad SDK's per-adn slot config entry (the SDK's config classes are not in the tree
// and no registry serves them): which adn (ad network) and placement one layer of a slot asks.
// No ad service stands behind this build, so nothing fills it from a server; it holds what it is given.
package com.elravo.sdk.business.config.server;

public class AdnInfo {

    private String slotKey;
    private int adnId;
    private String adnName;
    private String placementId;
    private boolean bidding;
    private double priority;
    /** Kind of ad the layer serves (7 = the SSP layer, as SlotAdCache reads it). */
    private int adType;
    /** eCPM the price service gave this adn; null until one is set. */
    private Double ecpm;
    /** Floor price of the layer; freePrice / freeFloor: the adn sets its own price / floor. */
    private double floorPrice;
    /** Floor the adn itself reports for the layer. */
    private double adnFloorPrice;
    private boolean freePrice;
    private boolean freeFloor;
    /** Request circuit breaker: at most count requests within duration (s); exempt layers are never cut. */
    private int circuitBreakerCount;
    private int circuitBreakerDuration;
    private boolean circuitBreakerExempt;

    public AdnInfo() {
    }

    public AdnInfo(String slotKey, int adnId, String adnName, String placementId, boolean bidding) {
        this.slotKey = slotKey;
        this.adnId = adnId;
        this.adnName = adnName;
        this.placementId = placementId;
        this.bidding = bidding;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public void setSlotKey(String slotKey) {
        this.slotKey = slotKey;
    }

    public int getAdnId() {
        return adnId;
    }

    /** The adn id as text, the form id lists in the config use (e.g. "3"). */
    public String getAdnIdString() {
        return String.valueOf(adnId);
    }

    public String getAdnIdText() {
        return getAdnIdString();
    }

    public String getAdnName() {
        return adnName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isBidding() {
        return bidding;
    }

    public double getPriority() {
        return priority;
    }

    public void setPriority(double priority) {
        this.priority = priority;
    }

    public Double getEcpm() {
        return ecpm;
    }

    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    public double getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    public boolean isFreePrice() {
        return freePrice;
    }

    public void setFreePrice(boolean freePrice) {
        this.freePrice = freePrice;
    }

    public boolean isFreeFloor() {
        return freeFloor;
    }

    public void setFreeFloor(boolean freeFloor) {
        this.freeFloor = freeFloor;
    }

    public int getCircuitBreakerCount() {
        return circuitBreakerCount;
    }

    public int getCircuitBreakerDuration() {
        return circuitBreakerDuration;
    }

    public void setCircuitBreaker(int count, int duration) {
        this.circuitBreakerCount = count;
        this.circuitBreakerDuration = duration;
    }

    public boolean isCircuitBreakerExempt() {
        return circuitBreakerExempt;
    }

    public void setCircuitBreakerExempt(boolean circuitBreakerExempt) {
        this.circuitBreakerExempt = circuitBreakerExempt;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public double getAdnFloorPrice() {
        return adnFloorPrice;
    }

    public void setAdnFloorPrice(double adnFloorPrice) {
        this.adnFloorPrice = adnFloorPrice;
    }
}
