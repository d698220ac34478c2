/*
 * Adds query parameters from a Compass manifest to page URLs. expandUrl handles ordinary web URLs
 * and returns either the expanded URL or null when nothing applies. expandSgiUrl handles
 * search-page URLs, returns the given URL whether or not it was extended, and appends both
 * sgi_url_params and url_params. Both look up the manifest through CompassController and share
 * appendUrlParams, which never overwrites a parameter the URL already has.
 */
package app.compass;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.ucweb.common.util.network.URLUtil;

import app.cms.PelreTo;
import app.prefs2.PrefsUtil;
import runtime.AppRuntimeState;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CompassUrlExpander {
    
    private static String appendUrlParams(JSONObject manifest, String url) {
        JSONObject map = manifest.getJSONObject("url_params");
        String result = url;
        
        if (map != null && !map.isEmpty()) {
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                
                if (key.length() > 0 && !URLUtil.hasParam(result, key)) {
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        result = URLUtil.addParam(result, key, (String)value, true);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns null, not the input, in every no-op case: the flag is off, the URL is a search page,
     * the URL is not a network URL, or the manifest lacks non-empty url_params. Callers must treat
     * null as "keep the original".
     */
    public static String expandUrl(String url) {
        if (!PelreTo.getBoolean("cd_wcp_enable_compass_webview_expand_url", true)) {
            return null;
        } else {
            String localurl = url;
            if (SearchWebInterceptor.isSearchPageUrl(url)) {
                return null;
            } else {
                if (!TextUtils.isEmpty(URLUtil.getHost(url))) {
                    if (url.indexOf("://") < 0) {
                        localurl = "https://" + url;
                    }
                }
                
                if (URLUtil.isNetworkUrl(localurl)) {
                    LoadUrlParams loadUrlParams = new LoadUrlParams(localurl);
                    JSONObject jSONObject = CompassController.getInstance().getManifestExt(loadUrlParams);
                    // url_params is checked here and read again inside appendUrlParams. This early
                    // check is what turns an empty map into a null result instead of the unchanged
                    // URL.
                    if (jSONObject != null && jSONObject.containsKey("url_params")) {
                        JSONObject param = jSONObject.getJSONObject("url_params");
                        if (param != null && !param.isEmpty()) {
                            return appendUrlParams(jSONObject, localurl);
                        }
                    }
                }
                return null;
            }
        }
    }
    
    /**
     * Leaves url unchanged unless search web is enabled and url is a search page. With a manifest,
     * sgi_url_params values of any type are added through String.valueOf, and then url_params are
     * merged without overriding existing parameters. Without a manifest, four fixed parameters are
     * added only when the PrefsUtil switch is on and AppRuntimeState.isActive() is true.
     */
    public static String expandSgiUrl(String url) {
        if (SgiSearchUrlHelper.isSearchWebEnabled() && SearchWebInterceptor.isSearchPageUrl(url)) {
            JSONObject jSONObject = CompassController.getInstance().getManifestExt(url);
            
            if (jSONObject != null) {
                if (jSONObject.containsKey("sgi_url_params")) {
                    // Entries with an empty key or a null value are skipped. The others are added
                    // with false as the last addParam argument, whereas appendUrlParams passes
                    // true.
                    Iterator<Map.Entry<String, Object>> iterator = jSONObject.getJSONObject("sgi_url_params").entrySet().iterator();
                    
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        String k = entry.getKey();
                        Object v = entry.getValue();
                        
                        if (!TextUtils.isEmpty(k) && v != null) {
                            url = URLUtil.addParam(url, k, String.valueOf(v), false);
                        }
                    }
                }
                
                // Runs whether or not sgi_url_params exists, so url_params also apply to search
                // pages.
                url = appendUrlParams(jSONObject, url);
            } else if (PrefsUtil.getBoolean("cms_sgi_fix_compass_init_url_config_switch", true) && AppRuntimeState.isActive()) {
                // No compass config available: fall back to fixed search parameters
                url = URLUtil.addParam(url, "_v", "6", false);
                url = URLUtil.addParam(url, "_io", "no", false);
                url = URLUtil.addParam(url, "note", "1", false);
                url = URLUtil.addParam(url, "dta", "1", false);
            }
        }
        
        return url;
    }
}
