/*
 * Holds one broadcast item of a planet, filled by fastjson from the category, skip_url and title
 * keys; it is the element type of the broadcasts list in PlanetDetailData.
 */
package com.seltarel.data.planet;

import com.alibaba.fastjson.annotation.JSONField;

public class PlanetBroadcast {
    @JSONField(name = "category")
    private String category;

    @JSONField(name = "skip_url")
    private String skipUrl;

    @JSONField(name = "title")
    private String title;

    public String getCategory() {
        return category;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
