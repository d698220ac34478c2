// Stand-in for the maker's log-reporting SDK core reporter (not served by any registry): it records every
// log it is given, with the headers and uid it was told, in memory, and sends nowhere.
package com.efs.sdk.base;

import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WPKReporter {

    /** The settings a reporter was built with. */
    public static class Config {
        public volatile String mUid;
        public volatile boolean mEnableWaStat;

        public String getUid() {
            return mUid;
        }
    }

    /** How many recorded logs are kept; the oldest is dropped first. */
    private static final int MAX_RECORDS = 200;

    private final Config config = new Config();
    private final Map<String, String> headers = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<ILogProtocol> records = new ArrayList<>();

    public Config getConfig() {
        return config;
    }

    public void setUid(String uid) {
        config.mUid = uid;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        synchronized (headers) {
            return new HashMap<>(headers);
        }
    }

    /** Records the log; nothing is sent. */
    public void send(ILogProtocol log) {
        if (log == null) {
            return;
        }
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(log);
        }
    }

    public List<ILogProtocol> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
