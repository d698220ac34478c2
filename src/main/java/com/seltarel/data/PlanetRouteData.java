/*
 * Holds a planet page's route values as plain fields with no checks. All seven strings come in
 * through the one constructor; planetId, hotId and from have no setters and stay fixed, while
 * tagId, tagIndex, hid and entry can be replaced later. hasShowHotTag is not a constructor
 * argument, so it starts false until setHasShowHotTag is called.
 */
package com.seltarel.data;

/**
 * 星球页面跳转的所需要使用到的数据
 *
 */
public class PlanetRouteData {

    private String planetId;

    private String hotId;

    private String from;

    private String tagId;

    /**
     * Stored as text like the other fields; nothing here parses or checks it.
     */
    private String tagIndex;
    private String hid;
    private String entry;
    private boolean hasShowHotTag;

    public PlanetRouteData(String planetId, String hotId, String from, String tagId, String tagIndex, String hid, String entry) {
        this.planetId = planetId;
        this.hotId = hotId;
        this.from = from;
        this.tagId = tagId;
        this.tagIndex = tagIndex;
        this.hid = hid;
        this.entry = entry;
    }

    public String getEntry() {
        return entry;
    }

    public String getFrom() {
        return from;
    }

    public String getHid() {
        return hid;
    }

    public String getHotId() {
        return hotId;
    }

    public String getPlanetId() {
        return planetId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagIndex() {
        return tagIndex;
    }

    public boolean isHasShowHotTag() {
        return hasShowHotTag;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setHasShowHotTag(boolean hasShowHotTag) {
        this.hasShowHotTag = hasShowHotTag;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagIndex(String tagIndex) {
        this.tagIndex = tagIndex;
    }
}
