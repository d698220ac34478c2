package com.ucweb.upgrade;

/**
 * One product's upgrade record as UpgradeModel keeps it in upgrade/upgradedata: when it was last
 * checked, the check interval in days and hours, and the upgrade server the product asks
 * (empty: the default server).
 */
public class CropContext {
    private String productName;
    private long lastCheckTime;
    private int intervalDays;
    private int intervalHours;
    private String serverUrl;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public int getIntervalDays() {
        return intervalDays;
    }

    public void setIntervalDays(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    public int getIntervalHours() {
        return intervalHours;
    }

    public void setIntervalHours(int intervalHours) {
        this.intervalHours = intervalHours;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
