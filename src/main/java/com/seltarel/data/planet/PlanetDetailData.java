/*
 * Models a planet's detail view as fastjson parses it: counts, avatar and title, plus nested lists
 * of PlanetBroadcast and PlanetTag objects mapped from their own keys. Follow state arrives as a
 * raw int, and isFollowed turns it into a boolean.
 */
package com.seltarel.data.planet;

import com.alibaba.fastjson.annotation.JSONField;
import com.seltarel.data.PlanetRouteData;

import java.util.List;

public class PlanetDetailData {
    @JSONField(name = "avatar")
    private String avatarUrl;

    @JSONField(name = "broadcasts")
    private List<PlanetBroadcast> broadcasts;

    @JSONField(name = "followed_count")
    private int followedCount;

    @JSONField(name = "followed_status")
    private int followedStatus;

    /**
     * Named heat here, while Planet stores the same key in heatValue, so code copying between the
     * two classes must map the names by hand.
     */
    @JSONField(name = "heat")
    private int heat;

    @JSONField(name = "note_count")
    private int noteCount;

    private PlanetRouteData planetRouteData;

    @JSONField(name = "recent_follow_avatars")
    private List<String> recentFollowAvatars;

    /**
     * Stays null when the tags key is absent; each parsed PlanetTag has layoutType 0 until
     * something sets it.
     */
    @JSONField(name = "tags")
    private List<PlanetTag> tags;

    @JSONField(name = "title")
    private String title;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public List<PlanetBroadcast> getBroadcasts() {
        return broadcasts;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public int getFollowedStatus() {
        return followedStatus;
    }

    public int getHeat() {
        return heat;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public PlanetRouteData getPlanetRouteData() {
        return planetRouteData;
    }

    public List<String> getRecentFollowAvatars() {
        return recentFollowAvatars;
    }

    public List<PlanetTag> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the value 1 counts as followed; 0, any other number, or a missing followed_status key
     * (which leaves the int at 0) all give false.
     */
    public boolean isFollowed() {
        return this.followedStatus == 1;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBroadcasts(List<PlanetBroadcast> broadcasts) {
        this.broadcasts = broadcasts;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    public void setFollowedStatus(int followedStatus) {
        this.followedStatus = followedStatus;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public void setPlanetRouteData(PlanetRouteData planetRouteData) {
        this.planetRouteData = planetRouteData;
    }

    public void setRecentFollowAvatars(List<String> recentFollowAvatars) {
        this.recentFollowAvatars = recentFollowAvatars;
    }

    public void setTags(List<PlanetTag> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
