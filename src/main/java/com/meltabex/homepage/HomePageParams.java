/*
 * Mutable options for showing a home page: its page type, flags, JSON extras and a string
 * parameter map.
 */
package com.meltabex.homepage;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.homepage.model.page.SKHomePageConfig;

import java.util.HashMap;

public class HomePageParams {

    @SKHomePageConfig.Page
    public String pageType;
    public boolean refreshing;
    /**
     * Starts as true unless a caller clears it.
     */
    public boolean enabled = true;
    public JSONObject extras;
    /**
     * Final and created with the object, so it is never null; callers add entries to it rather
     * than replace it.
     */
    @NonNull
    public final HashMap<String, String> params = new HashMap<>();
}
