/*
 * Plain holder for one upgrade result. UpgradeClient fills its package-private fields directly
 * from the server reply and hands it out through the IUpgradeResponse getters. Fields the reply
 * does not set keep their defaults: false, 0 or null.
 */
package com.uc.upgrade.entry;

import java.util.HashMap;
import java.util.Map;

public class UpgradeResponse implements IUpgradeResponse {
    boolean hasNewVersion;
    boolean isCutPeak = false;
    int publishType;
    String name;
    String version;
    String downloadUrl;
    int size;
    String md5;
    String upgradeNotice;
    /**
     * Starts as an empty map, so a lookup on a result without custom entries returns null instead
     * of throwing.
     */
    Map<String, String> customKeyValues = new HashMap<>();

    public boolean hasNewVersion() { return hasNewVersion; }

    public boolean isCutPeak() {
        return isCutPeak;
    }

    public int getPublishType() { return publishType; }

    public String getName() { return name; }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() { return downloadUrl; }

    public int getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public String getUpgradeNotice() {
        return upgradeNotice;
    }

    public Map<String, String> getCustomKeyValues () { return customKeyValues;}

    public String getCustomValueByKey(String key) { return customKeyValues.get(key);}

    @Override
    public String toString() {
        // Multi-line text that UpgradeClient includes in its download-failure log message.
        return "UpgradeResponse{" + "\n" +
                "  hasNewVersion=" + hasNewVersion + "\n" +
                "  isCutPeak=" + isCutPeak + "\n" +
                "  publishType=" + publishType + "\n" +
                "  name='" + name + "\n" +
                "  version='" + version + "\n" +
                "  downloadUrl='" + downloadUrl + "\n" +
                "  size=" + size + "\n" +
                "  md5='" + md5 + "\n" +
                "  upgradeNotice=" + upgradeNotice + "\n" +
                "  customKeyValues=" + customKeyValues + "\n" +
                '}';
    }
}
