/*
 * Holder for the inputs that build a local app: its name, the URLs it matches, a file path and
 * optional app URLs.
 */
package com.uc.compass.export.app;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * Build local app by params
 */
public class LocalManifestParams {
    public String name;
    public List<String> matchUrls;
    public String filePath;
    public JSONArray appUrls;

    /**
     * Leaves appUrls null.
     */
    public LocalManifestParams(String name, List<String> matchUrls, String filePath) {
        this(name, matchUrls, filePath, null);
    }

    public LocalManifestParams(String name, List<String> matchUrls, String filePath, JSONArray appUrls) {
        this.name = name;
        this.matchUrls = matchUrls;
        this.filePath = filePath;
        this.appUrls = appUrls;
    }
}
