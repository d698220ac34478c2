/*
 * Holds one count for a slot, adn id and scene, with a timestamp. One constructor stamps the
 * current time. The other rebuilds a record from a stored "timestamp:count" line.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.StringUtils2;

public class InsuranceRecord {

    public long timestamp = -1;
    public int count = 0;
    public String sceneName;
    public int adnId;
    public String slotKey;

    public InsuranceRecord(String slotKey, int adnId, String sceneName, int count) {
        this.sceneName = sceneName;
        this.adnId = adnId;
        this.slotKey = slotKey;
        this.count = count;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * For example, "5000:3" gives timestamp 5000 and count 3. If content does not split into
     * exactly two parts, timestamp stays -1 and count 0, and an unparsable part also falls back to
     * -1 or 0.
     */
    public InsuranceRecord(String slotKey, int adnId, String sceneName, String content) {
        this.sceneName = sceneName;
        this.adnId = adnId;
        this.slotKey = slotKey;
        String[] contents = StringUtils2.split(content, ":");
        if (contents.length == 2) {
            this.timestamp = StringUtils2.parseLong(contents[0], -1);
            this.count = StringUtils2.parseInt(contents[1], 0);
        }
    }
    
}
