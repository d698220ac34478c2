/*
 * Wraps a parsed JSON configuration so that every typed option read goes through one logging path.
 * Each one-argument getter except optDouble(name) forwards to its two-argument form with a
 * zero-like default. The two-argument form takes the parent's result and hands a message with the
 * option name, the result and the default to UCDataFlow.access$29900 before returning the result
 * unchanged.
 */
package com.uc.wpk;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigJsonObject
extends JSONObject {
    public ConfigJsonObject(String string) throws JSONException {
        super(string);
    }

    @Override
    public final boolean optBoolean(String name) {
        // The default false matches the parent's one-argument optBoolean, so the result is the
        // same, but the read is now logged with its default.
        return this.optBoolean(name, false);
    }

    @Override
    public final boolean optBoolean(String name, boolean fallback) {
        boolean ret = super.optBoolean(name, fallback);
        // The message is built after the lookup, so it records the value actually returned, which
        // may be the fallback when the key is missing or unconvertible.
        UCDataFlow.access$29900(null, null, "f", "Get Configure Option: optBoolean: name:" + name + ", value:" + ret + ", default:" + fallback);
        return ret;
    }

    @Override
    public final double optDouble(String name) {
        // Unlike the other one-argument getters, this calls the parent directly, so the org.json
        // default (NaN for a missing key) is returned and the message carries no default.
        double ret = super.optDouble(name);
        UCDataFlow.access$29900(null, null, "f", "Get Configure Option: optDouble: name:" + name + ", value:" + ret);
        return ret;
    }

    @Override
    public final double optDouble(String name, double fallback) {
        double ret = super.optDouble(name, fallback);
        UCDataFlow.access$29900(null, null, "f", "Get Configure Option: optDouble: name:" + name + ", value:" + ret + ", default:" + fallback);
        return ret;
    }

    @Override
    public final int optInt(String name) {
        // A missing key yields 0, and the log line shows default 0.
        return this.optInt(name, 0);
    }

    @Override
    public final int optInt(String name, int fallback) {
        int ret = super.optInt(name, fallback);
        UCDataFlow.access$29900(null, null, "f", "Get Configure Option: optInt: name:" + name + ", value:" + ret + ", default:" + fallback);
        return ret;
    }

    @Override
    public final long optLong(String name) {
        return this.optLong(name, 0L);
    }

    @Override
    public final long optLong(String name, long fallback) {
        long ret = super.optLong(name, fallback);
        UCDataFlow.access$29900(null, null, "f", "Get Configure Option: optLong: name:" + name + ", value:" + ret + ", default:" + fallback);
        return ret;
    }

    @Override
    public final String optString(String name) {
        // The fallback is an empty string, so a missing key returns "" rather than null.
        return this.optString(name, new String());
    }

    @Override
    public final String optString(String name, String fallback) {
        String ret = super.optString(name, fallback);
        UCDataFlow.access$29900(null, null, "f", "Get Configure Option: optString: name:" + name + ", value:" + ret + ", default:" + fallback);
        return ret;
    }
}
