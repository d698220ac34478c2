/*
 * Describes one planet tag bound from tag_id and tag_name, plus a layoutType that has no
 * @JSONField binding.
 */
package com.seltarel.data.planet;

import com.alibaba.fastjson.annotation.JSONField;

public class PlanetTag {
    /**
     * A new tag has layoutType 0, so it counts as TYPE_LAYOUT_DOUBLE until setLayoutType changes
     * it.
     */
    public static final int TYPE_LAYOUT_DOUBLE = 0;

    public static final int TYPE_LAYOUT_SINGLE = 1;

    private int layoutType;

    @JSONField(name = "tag_id")
    private String tagId;

    @JSONField(name = "tag_name")
    private String tagName;

    public int getLayoutType() {
        return layoutType;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
