/*
 * Implements the prefetch library's parameter hooks. It copies extra parameters out of the
 * uc_wx_init_params URL value, expands URLs by signing them, and supplies no named parameter
 * values.
 */
package com.alrivik.feature.ucache.dataprefetch;

import com.uc.ucache.dataprefetch.IDataPrefetchParamAdapter;

import urlsign.UrlSigner;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WxInitParamAdapter implements IDataPrefetchParamAdapter {

    /**
     * 提取 uc_wx_init_params 的值（urlencode 后的 JSON）
     */
    private Pattern wxInitParamPattern = Pattern.compile("(?<=uc_wx_init_params=)(\\S+)");

    @Override
    public void parseExtraParamsFromUrl(String url, Map<String, String> outputExtraParams) {
        // Each match is decoded and parsed as a JSON object, and its keys are copied in,
        // overwriting earlier values. Bad encoding or JSON skips only that match. Example:
        // %7B%22a%22%3A%221%22%7D decodes to {"a":"1"} and adds a=1.
        if (url.contains("uc_wx_init_params")) {
            Matcher matcher = wxInitParamPattern.matcher(url);
            while (matcher.find()) {
                String wxInitParam = matcher.group(0);
                if (wxInitParam != null) {
                    try {
                        wxInitParam = URLDecoder.decode(wxInitParam);
                        JSONObject jsonObject = new JSONObject(wxInitParam);
                        Iterator<String> keyIter = jsonObject.keys();
                        while (keyIter.hasNext()) {
                            String key = keyIter.next();
                            outputExtraParams.put(key, jsonObject.getString(key));
                        }
                    } catch (JSONException | IllegalArgumentException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public String expandUcParam(String url) {
        return UrlSigner.sign(url, false, true);
    }

    @Override
    public String getParamValue(String key) {
        // This adapter provides no values; every key returns null.
        return null;
    }
}
