// Stand-in for the maker's log-reporting SDK (not served by any registry): a record log: named values of one log type,
// generated as a JSON object (org.json) in memory.
package com.efs.sdk.base.protocol.record;

import com.efs.sdk.base.protocol.ILogProtocol;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbsRecordLog implements ILogProtocol {
    protected final String logType;
    protected final Map<String, Object> values = new LinkedHashMap<>();

    protected AbsRecordLog(String logType) {
        this.logType = logType;
    }

    public void put(String key, Object value) {
        if (key != null) {
            synchronized (values) {
                values.put(key, value);
            }
        }
    }

    public void putMap(Map<String, ?> map) {
        if (map == null) {
            return;
        }
        synchronized (values) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                if (e.getKey() != null) {
                    values.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    public Map<String, Object> getValues() {
        synchronized (values) {
            return new LinkedHashMap<>(values);
        }
    }

    @Override
    public String getLogType() {
        return logType;
    }

    @Override
    public byte getLogProtocol() {
        return 1;
    }

    @Override
    public int getBodyType() {
        return BODY_TYPE_BYTES;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public byte[] generate() {
        JSONObject json;
        synchronized (values) {
            json = new JSONObject(values);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
