/*
 * Wraps a snapshot and a config as a JsonPayload. The header JSON is the config's params and the
 * body JSON is the snapshot's data. toMap returns a mutable extras map that starts empty.
 */
package app.bhr;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.bhrconfig.BhrConfig;
import app.payload.JsonPayload;
import app.snapshot.BhrSnapshot;

public class BhrContext implements JsonPayload {

    private final BhrConfig config;

    private final BhrSnapshot source;

    private final JSONObject configParams;

    private final JSONObject sourceParams;

    private final Map<String, Object> extras;

    public BhrContext(Object source_object, BhrConfig config_object) {
        // A source that is not a BhrSnapshot, including null, leaves both the snapshot and the
        // body JSON null. config_object must be non-null because getParams is called on it.
        source = source_object instanceof BhrSnapshot ? (BhrSnapshot) source_object : null;
        config = config_object;
        configParams = source_object instanceof BhrSnapshot ? ((BhrSnapshot) source_object).getData() : null;
        sourceParams = config_object.getParams();
        extras = new HashMap<>(10);
    }

    @Override
    public JSONObject getHeaderJson() {
        return sourceParams;
    }

    @Override
    public JSONObject getBodyJson() {
        return configParams;
    }

    @Override
    public Map<String, Object> toMap() {
        return extras;
    }

    BhrConfig getConfig() {
        return config;
    }

    BhrSnapshot getSource() {
        return source;
    }

}
