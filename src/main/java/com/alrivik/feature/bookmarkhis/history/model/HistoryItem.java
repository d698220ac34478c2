package com.alrivik.feature.bookmarkhis.history.model;

import app.brilavio.BrilaVioInfo;
import app.brilavio.WebVideoInfo;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;

/**
 * One visited page of the link history: title, url, the url first asked for, site icon, last visit
 * time and the sync id given by the cloud. Source type 1001 marks entries added by mini apps.
 * Novel and video info ride along in memory only. In the address bar suggestions it is a history
 * source, ranked by its visit time.
 */
public class HistoryItem extends SuggestionSourceItem {
    private long id;
    private String title;
    private String url;
    private String originalUrl;
    private String iconUrl;
    private long visitTime;
    private long syncId;
    private int type;
    private String extra;
    private BrilaVioInfo novelInfo;
    private WebVideoInfo videoInfo;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    /** Where the entry came from; 0 for a page visit, 1001 for a mini app. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSourceType(int type) {
        setType(type);
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.SOURCE_TYPE_HISTORY;
    }

    @Override
    public int getSubType() {
        return getType();
    }

    @Override
    public long getTimestamp() {
        return getVisitTime();
    }

    /** History entries do not rank among themselves beyond their visit time. */
    @Override
    public int getPriority() {
        return 0;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public BrilaVioInfo getNovelInfo() {
        return novelInfo;
    }

    public void setNovelInfo(BrilaVioInfo novelInfo) {
        this.novelInfo = novelInfo;
    }

    public WebVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(WebVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public WebVideoInfo toWebVideoInfo() {
        return getVideoInfo();
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
