/*
 * Cache bundle metadata of type "selberen" that adds a URL-keyed resource map, a core-cache flag,
 * match URLs and enabled and pending-update flags. After each parseFrom or parseFromUpgradeInfo,
 * the flag and URLs are read from the extra params; parseConfig then fills them from a JSON config
 * only where they are still unset. writeResources writes the map back in the "res" shape that
 * parseConfig reads.
 */
package selberen;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.BundleUpgradeInfo;

import app.cache.util.CacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelbeRenBundleInfo extends UCacheBundleInfo {
    boolean enabled = true;
    Map<String, SelbeRenResource> resources = new HashMap();
    boolean coreCache = false;
    List<String> matchUrls = new ArrayList();
    boolean pendingUpdate = false;
    
    public SelbeRenBundleInfo() {
        setBundleType("selberen");
    }
    
    private void parseExtraParams() {
        if (getExtraInfo() != null) {
            String coreCache = getExtraParam("core_cache");
            if (coreCache != null) {
                // Any value ending in "1" or equal to "true" in any case turns the flag on, e.g.
                // "1" or "TRUE"; otherwise, e.g. "0" or "yes", it turns it off.
                this.coreCache = (coreCache.endsWith("1") || "true".equalsIgnoreCase(coreCache));
            }
            // The local coreCache string is reused here; "a|b" splits on the literal pipe into [a,
            // b], and Arrays.asList gives a fixed-size list.
            coreCache = getExtraParam("match_urls");
            if (coreCache != null) {
                matchUrls = Arrays.asList(coreCache.split("\\|"));
            }
        }
    }
    
    @Override
    public void parseFrom(JSONObject data) {
        super.parseFrom(data);
        parseExtraParams();
    }
    
    @Override
    public void parseFromUpgradeInfo(BundleUpgradeInfo info) {
        super.parseFromUpgradeInfo(info);
        parseExtraParams();
    }
    
    public SelbeRenResource findResource(String url) {
        // Returns the value of the first key where CacheUtils.isPrefixAtBoundary(url, key) holds,
        // else null; with several matches, HashMap order decides which one is returned.
        for (Map.Entry<String, SelbeRenResource> entry : resources.entrySet()) {
            String key = entry.getKey();
            if (CacheUtils.isPrefixAtBoundary(url, key)) {
                return entry.getValue();
            }
        }
        
        return null;
    }
    
    public List<String> getMatchUrls() {
        return matchUrls;
    }
    
    public Map<String, SelbeRenResource> getResources() {
        return resources;
    }
    
    public boolean isCoreCache() {
        return coreCache;
    }
    
    public boolean isPendingUpdate() {
        return pendingUpdate;
    }
    
    @Override
    public boolean isCached() {
        return (getDownloadState() == DL_STATE_UNZIPED) && (getPath() != null);
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void parseConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        
        JSONObject resObj = config.optJSONObject("res");
        if (resObj != null) {
            HashMap map = new HashMap();
            for (Iterator<String> iterator = resObj.keys(); iterator.hasNext();) {
                String name = iterator.next();
                JSONObject resData = resObj.optJSONObject(name);
                String url = resData.optString("url");
                
                SelbeRenResource s = new SelbeRenResource();
                s.setName(name);
                s.setType(resData.optString("type"));
                s.setPath(resData.optString("path"));
                
                // The map is keyed by each entry's url field, not its name, so two entries with
                // the same url leave only the one iterated last.
                map.put(url, s);
            }
            // The old resources are replaced only when a "res" object is present.
            resources = map;
        }
        
        // The config can only turn the flag on; a true from extra params or setCoreCache is kept.
        if (!coreCache) {
            coreCache = config.optBoolean("core_cache", false);
        }
        
        // URLs already set from extra params win; the config list is used only when none were set.
        if (matchUrls.isEmpty()) {
            JSONArray matchUrlsArray = config.optJSONArray("match_urls");
            if (matchUrlsArray != null) {
                List<String> list = new ArrayList();
                for (int j = 0; j < matchUrlsArray.length(); j++) {
                    list.add(matchUrlsArray.optString(j));
                }
                matchUrls = list;
            }
        }
    }
    
    public void setCoreCache(boolean value) {
        this.coreCache = value;
    }
    
    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }
    
    public void setMatchUrls(String value) {
        if (value != null) {
            matchUrls = Arrays.asList(value.split("\\|"));
            // The raw string is also stored as the match_urls extra param, so a later
            // parseExtraParams yields the same list.
            getExtraInfo().put("match_urls", value);
        }
    }
    
    public void setResources(Map<String, SelbeRenResource> value) {
        this.resources = value;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public void writeResources(JSONObject output) {
        try {
            JSONObject resObj = new JSONObject();
            // Each entry goes under its resource name, holding url, path and type.
            for (String url : resources.keySet()) {
                SelbeRenResource resource = resources.get(url);
                JSONObject resData = new JSONObject();
                resData.put("url", url);
                resData.put("path", resource.getPath());
                resData.put("type", resource.getType());
                resObj.put(resource.getName(), resData);
            }
            output.put("res", resObj);
        } catch (JSONException e) {
        }
    }
}
