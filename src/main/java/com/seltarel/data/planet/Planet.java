/*
 * Carries one planet summary that fastjson fills from JSON. Each @JSONField binds a snake_case key
 * such as followed_count to a camelCase field, and the getters and setters are the only access to
 * that state.
 */
package com.seltarel.data.planet;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Planet {

    @JSONField(name = "avatar")
    private String avatarUrl;

    @JSONField(name = "followed_count")
    private int followedCount;

    /**
     * The JSON key heat lands in heatValue, so the Java name differs from the key; an absent key
     * leaves the int at 0.
     */
    @JSONField(name = "heat")
    private int heatValue;

    @JSONField(name = "note_count")
    private int noteCount;

    @JSONField(name = "planet_id")
    private String planetId;

    /**
     * Stays null when the key is missing from the JSON, so readers of getRecentFollowAvatars
     * should allow for null.
     */
    @JSONField(name = "recent_follow_avatars")
    private List<String> recentFollowAvatars;

    @JSONField(name = "title")
    private String title;

    // 核心Getter方法
    public String getAvatarUrl() { return avatarUrl; }
    public int getFollowedCount() { return followedCount; }
    public int getHeatValue() { return heatValue; }
    public int getNoteCount() { return noteCount; }

    public String getPlanetId() {
        return planetId;
    }

    public List<String> getRecentFollowAvatars() {
        return recentFollowAvatars;
    }

    public String getTitle() { return title; }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    public void setHeatValue(int heatValue) {
        this.heatValue = heatValue;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public void setPlanetId(String planetId) {
        this.planetId = planetId;
    }

    public void setRecentFollowAvatars(List<String> recentFollowAvatars) {
        this.recentFollowAvatars = recentFollowAvatars;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
