/*
 * Parses navigation JSON into the inherited tab list, substituting the fallback JSON when the
 * input is blank and flagging each tab with whether it came from that fallback.
 */
package com.alrivik.feature.discoverynavigation.model;

import com.alibaba.fastjson.JSONException;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNaviDataParse;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;

import java.util.ArrayList;

import app.util5.StringUtils2;

/**
 * 导航 CMS 配置解析数据类，配置为空时使用默认配置
 */
public class DiscoveryNaviConfigData extends DiscoveryNavigationData {

    private String fallbackJson;

    public DiscoveryNaviConfigData(String json, String fallback) {
        // Must be assigned before parseData, which reads it when the input is blank.
        fallbackJson = fallback;
        parseData(json);
    }

    private void parseData(String json) {
        boolean isFallback=false;
        if (StringUtils2.isBlank(json)) {
            json = fallbackJson;
            isFallback=true;
        }
        ArrayList<DiscoveryNaviDataParse> parses = null;
        try {
            parses = DiscoveryNaviDataParse.parseList(json);
        } catch (JSONException e) {
            // Swallow
        }
        // A JSONException or a null result leaves array untouched, so reload keeps the previous
        // tabs.
        if (parses != null) {
            this.array = parses;
            for (DiscoveryNaviDataParse data : this.array) {
                data.isDefault=isFallback;
            }
        }
    }

    public void reload(String json) {
        parseData(json);
    }

}
