package app.history;

import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.history.search.model.DataList;
import com.alrivik.feature.bookmarkhis.history.search.model.ResultList;
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;
import com.alrivik.feature.webwindow.data.SearchImg;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the search input history: the text the user searched, when, how often, and what it
 * led to (a page url, an AI tool, an image/file search, a matched novel). The history managers fill
 * the public fields; readers use the getters. Several getters are names different callers use for
 * the same field.
 */
public class HistoryItem {

    /** Id the history manager gave the entry. */
    public int id;
    /** The text the user searched (also read as content or keyword). */
    public String query;
    public String aiQuery;
    public String title;
    public String subtitle;
    public String description;
    /** Page opened from this entry, if any. */
    public String url;
    public String contentUrl;
    public String modality;
    /** AI tool the entry belongs to, e.g. "ai_search"; empty for plain searches. */
    public String toolId;
    public String selectedTitle;
    public String source;
    public String statInfo;
    /** Last visit time in ms. */
    public long timestamp;
    public int visitCount;
    public boolean aggregated;
    /** Pinned entries come before the rest in the search page's history. */
    public boolean top;
    public SearchImg searchImg;
    public NovelQueryInfo novelInfo;
    private boolean selected;
    private final Counter counter = new Counter();

    public int getIndex() {
        return id;
    }

    public String getQuery() {
        return query;
    }

    public String getText() {
        return getQuery();
    }

    public String getContent() {
        return getQuery();
    }

    public String getKeyword() {
        return getQuery();
    }

    public String getAiQuery() {
        return aiQuery;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getModality() {
        return modality;
    }

    public String getToolId() {
        return toolId;
    }

    public String getToolKey() {
        return getToolId();
    }

    public String getSource() {
        return source;
    }

    public String getStatInfo() {
        return statInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getVisitTime() {
        return getTimestamp();
    }

    public int getVisitCount() {
        return visitCount;
    }

    public boolean isAggregated() {
        return aggregated;
    }

    public SearchImg getSearchImg() {
        return searchImg;
    }

    public SearchImg getImage() {
        return getSearchImg();
    }

    public SearchImg getImageInfo() {
        return getSearchImg();
    }

    public SearchImg getFileInfo() {
        return getSearchImg();
    }

    public NovelQueryInfo getNovelInfo() {
        return novelInfo;
    }

    public boolean hasNovelInfo() {
        return novelInfo != null;
    }

    public boolean isNovel() {
        return hasNovelInfo();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public Counter getCounter() {
        return counter;
    }

    /**
     * Takes the server's answer for this entry's file batch: each returned resource gives its file
     * the new access url and status. Files the answer does not name are left as they are.
     */
    public void updateBatchResult(ResultList result) {
        if (result == null || result.getDataList() == null || searchImg == null || searchImg.getMFileInfos() == null) {
            return;
        }
        for (DataList data : result.getDataList()) {
            if (data == null || TextUtils.isEmpty(data.getResourceId())) {
                continue;
            }
            for (SearchFileHistoryItem file : searchImg.getMFileInfos()) {
                if (file != null && TextUtils.equals(file.getResourceId(), data.getResourceId())) {
                    if (data.getResourceUrlData() != null && !TextUtils.isEmpty(data.getResourceUrlData().getAccessUrl())) {
                        file.setAccessUrl(data.getResourceUrlData().getAccessUrl());
                    }
                    file.setStatus(data.getStatus());
                }
            }
        }
    }

    /** Times (ms) at which the entry's match marker was counted. */
    public static class Counter {
        public final List<Long> times = new ArrayList<>();

        /** How many counted times fall at or after {@code since}. */
        public synchronized long countSince(long since) {
            long count = 0;
            for (Long time : times) {
                if (time != null && time >= since) {
                    count++;
                }
            }
            return count;
        }
    }
}
