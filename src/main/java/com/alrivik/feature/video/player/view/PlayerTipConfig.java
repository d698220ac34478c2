/*
 * A mutable settings holder for one player tip. The type is fixed at construction, and the image,
 * text, cover, count, position, progress, playback and file fields are read and written through
 * plain getters and setters with no checks.
 */
package com.alrivik.feature.video.player.view;

public class PlayerTipConfig {
    private int type;
    private String imageUrl;
    private String title;
    private String subtitle;
    private String cover;
    private int count;

    public boolean isShowTip() {
        return showTip;
    }

    /**
     * Defaults to true, so a tip counts as shown unless setShowTip(false) is called.
     */
    private boolean showTip = true;
    /**
     * Starts at -1 until setIndex is called, which lets readers tell an unset index apart from
     * position 0.
     */
    private int index = -1;
    private int progress;
    /**
     * Defaults to false; only setAutoPlay changes it.
     */
    private boolean autoPlay;

    public boolean isLive() {
        return live;
    }

    /**
     * Defaults to false; only setLive changes it.
     */
    private boolean live;
    private String videoUrl;
    private String fileName;

    public int getIndex() {
        return index;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public int getProgress() {
        return progress;
    }

    public String getCover() {
        return cover;
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The type is assigned only here and has no setter, so it stays the same for the object's
     * whole life.
     */
    public PlayerTipConfig(int type) {
        this.type = type;
    }
}
