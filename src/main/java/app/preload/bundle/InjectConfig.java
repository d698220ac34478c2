/*
 * Extends the cache bundle record with a list of inject rules. MiniGameBundleLoader sets that
 * list, calls loadResourceContents to fill each rule's content from files under the bundle path,
 * and calls writeResourcesTo when it persists its index of bundles.
 */
package app.preload.bundle;

import app.cache.util.BundleFileStore;

import app.util5.StringUtils2;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief package config for MiniGame
 */
public class InjectConfig extends UCacheBundleInfo {

    private List<InjectRule> resources;

    public List<InjectRule> getResources() {
        return resources;
    }

    /**
     * Reads the file at rootPath/resId into each rule's content; a null or empty list does
     * nothing.
     */
    public void loadResourceContents(String rootPath) {
        if (resources == null || resources.isEmpty()) {
            return;
        }
        for (InjectRule res : resources) {
            res.content = BundleFileStore.readString(rootPath + "/" + res.resId);
        }
    }

    /**
     * Base fields are written first through serializeTo, and a "res" array is added only when at
     * least one rule exists.
     */
    public void writeResourcesTo(JSONObject jsonObject) {
        super.serializeTo(jsonObject);
        if (resources != null && resources.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (InjectRule res : resources) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("resId", res.resId);
                    itemJson.put("type", res.type);
                    // White hosts take precedence: a rule with any white host is written as
                    // hostType white, otherwise as black with its black hosts or an empty string.
                    // For example, whiteHosts {a, b} gives hostType white and the hosts joined
                    // with commas.
                    if (res.whiteHosts != null && res.whiteHosts.length > 0) {
                        itemJson.put("hostType", "white");
                        itemJson.put("hosts", StringUtils2.join(Arrays.asList(res.whiteHosts), ","));
                    } else {
                        itemJson.put("hostType", "black");
                        itemJson.put(
                            "hosts",
                            res.blackHosts != null && res.blackHosts.length > 0
                                ? StringUtils2.join(Arrays.asList(res.blackHosts), ",")
                                : ""
                        );
                    }
                    itemJson.put("version", res.version);
                    jsonArray.put(itemJson);
                }
                // A JSONException anywhere in the loop skips this put, so the object keeps only
                // its base fields and has no "res".
                jsonObject.put("res", jsonArray);
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    public void setResources(List<InjectRule> list) {
        this.resources = list;
    }
}
