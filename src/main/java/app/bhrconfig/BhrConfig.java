package app.bhrconfig;

import com.alibaba.fastjson.JSONObject;

/**
 * One behaviour-rule plan config as the UPP solution runs it: its name, the session it belongs to,
 * the whole config JSON, the params sent as the payload header and the free-form extras
 * (autoRemoveScheme, isNeedWua ...).
 */
public class BhrConfig {

    private final String name;

    private final String sessionId;

    private final JSONObject configJson;

    private final JSONObject params;

    private final JSONObject extras;

    public BhrConfig(String name, String sessionId, JSONObject configJson, JSONObject params, JSONObject extras) {
        this.name = name;
        this.sessionId = sessionId;
        this.configJson = configJson;
        this.params = params;
        this.extras = extras;
    }

    public String getName() {
        return name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public JSONObject getParams() {
        return params;
    }

    public JSONObject getExtras() {
        return extras;
    }
}
