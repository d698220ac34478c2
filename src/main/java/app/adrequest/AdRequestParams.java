/*
 * Mutable holder for one ad request, filled through setters: type, request, placement and template
 * ids, a cache-preference flag, a map of string extras, and a URL-encoded JSON string of further
 * extras. AdCache builds its lookup keys from the type, placement and template.
 */
package app.adrequest;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdRequestParams {

    /**
     * Requests whose type is never set count as native.
     */
    private String type = "native";

    private String requestId;

    private String placementId;

    private String templateId;

    private String extraJson;

    private boolean preferCache;

    /**
     * getExtras hands out this same map, so edits made through it show up in getExtra.
     */
    private HashMap<String, String> extras = new HashMap<>();

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getExtraJson() {
        return extraJson;
    }

    /**
     * Decodes extraJson as UTF-8 URL encoding and parses it again on every call; null or empty
     * extraJson, a decoding or JSON error, or a missing name all yield defVal. Example:
     * %7B%22a%22%3A%221%22%7D decodes to {"a":"1"}, so name a gives 1.
     */
    public String getExtraOrDefault(String name, String defVal) {
        try {
            if (!TextUtils.isEmpty(extraJson)) {
                String extra = URLDecoder.decode(extraJson, "UTF-8");
                JSONObject json = new JSONObject(extra);
                return json.optString(name, defVal);
            }
        } catch (Exception ignored) {
        }
        return defVal;
    }

    public String getType() {
        return type;
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public boolean isPreferCache() {
        return preferCache;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPreferCache(boolean preferCache) {
        this.preferCache = preferCache;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setType(String type) {
        this.type = type;
    }
}
