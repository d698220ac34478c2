/*
 * One search entry parsed by fastjson; scroll_visible stays the raw JSON string, so callers
 * compare its text rather than a boolean.
 */
package com.meltabex.homepage.model.search;

import androidx.annotation.Keep;

@Keep
public class SearchItem {

    @com.alibaba.fastjson.annotation.JSONField(name = "text")
    public String text;

    @com.alibaba.fastjson.annotation.JSONField(name = "id")
    public String id;

    @com.alibaba.fastjson.annotation.JSONField(name = "scroll_visible")
    public String scroll_visible;
}
