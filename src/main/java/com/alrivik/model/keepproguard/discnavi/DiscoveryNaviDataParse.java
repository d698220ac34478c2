package com.alrivik.model.keepproguard.discnavi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the discovery navigation panel as the CMS JSON array describes it: its title and the page it opens.
 * isDefault marks tabs that came from the built-in fallback configuration.
 */
public class DiscoveryNaviDataParse {

    public String tabTitle;
    public String url;
    public boolean isDefault;

    /** Parses a JSON array of tabs; null for blank input. */
    public static ArrayList<DiscoveryNaviDataParse> parseList(String json) throws JSONException {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        List<DiscoveryNaviDataParse> list = JSON.parseArray(json, DiscoveryNaviDataParse.class);
        return list == null ? null : new ArrayList<>(list);
    }
}
