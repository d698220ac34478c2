/*
 * Holds a page's base URL and a JSON map of extra parameters. buildUrl serializes that map,
 * URL-encodes it and appends it as qk_params. isMatch compares module keys built from two URLs.
 */
package com.meltabex.homepage.view.flutter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltabex.homepage.view.HomePageModel;
import com.meltabex.utils.SKFlutterUtil;

import codec.UrlCodec;

public class FlutterPageParams extends HomePageModel {
    public final JSONObject extraParams;

    private boolean keepAlive;

    private final String url;

    public FlutterPageParams(String s, String url) {
        super(s);
        this.extraParams = new JSONObject();
        this.url = url;

        // Each instance starts with flutter_view_mode = {"immerse": true}; mergeParams can
        // overwrite it.
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("immerse", Boolean.TRUE);
        this.extraParams.put("flutter_view_mode", jSONObject);
    }

    public String buildUrl() {
        // Joins with "&" and never adds "?", so url must already carry a query string for the
        // result to be a valid query.
        return url + "&qk_params=" + UrlCodec.encode(JSON.toJSONString(extraParams));
    }

    @Override
    public boolean isMatch(String url) {
        String key2 = SKFlutterUtil.buildModuleKey(url);
        // Built from the full URL including the encoded extra params, so the key can change after
        // a merge.
        String key1 = SKFlutterUtil.buildModuleKey(buildUrl());
        return TextUtils.equals(key1, key2);
    }

    public FlutterPageParams setKeepAlive(boolean flag) {
        this.keepAlive = flag;
        return this;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }
}
