/*
 * Base type for items fed to the local suggestion ranker; each subclass supplies type, sub-type,
 * title, URL, timestamp and priority. The base class derives a fixed weight from the source type.
 * It defines identity by URL alone, which lets the ranker's hash set drop duplicate URLs.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import app.util5.StringUtils2;

public abstract class SuggestionSourceItem {

    public enum SourceType {
        SOURCE_TYPE_NONE,
        SOURCE_TYPE_BOOKMARK,
        SOURCE_TYPE_HISTORY,
        SOURCE_TYPE_INPUT_HISTORY,
        SOURCE_TYPE_HOTSITE,
        SOURCE_TYPE_SEARCH_HISTORY,
        SOURCE_TYPE_AUTO_COMPLETE,
        SOURCE_TYPE_PRESET_URL,
        SOURCE_TYPE_SEARCH_SELF,
        SOURCE_TYPE_CLOUD,
        SOURCE_TYPE_TOKEN,
    }

    public abstract SourceType getSourceType();

    public abstract int getSubType();

    public abstract String getTitle();

    public abstract String getUrl();

    public abstract long getTimestamp();

    public abstract int getPriority();

    /**
     * 计算权重大小
     * 历史 < 标签 < 输入历史
     */
    public int getWeight() {
        // Weights run hotsite 1, history 2, bookmark 3 and input history 4. Every other type,
        // including cloud and token, gets 0 and so loses weight ties to all four.
        int weight = 0;
        SourceType type = getSourceType();
        switch (type) {
            case SOURCE_TYPE_HOTSITE: {
                weight = 1;
                break;
            }
            case SOURCE_TYPE_HISTORY: {
                weight = 2;
                break;
            }
            case SOURCE_TYPE_BOOKMARK: {
                weight = 3;
                break;
            }
            case SOURCE_TYPE_INPUT_HISTORY: {
                weight = 4;
                break;
            }
            default:
                break;
        }
        return weight;
    }

    /**
     * Two items are equal when their URLs match, so items with different titles or types
     * but the same URL count as duplicates, and all blank-URL items are equal to each other.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof SuggestionSourceItem) {
            SuggestionSourceItem item = (SuggestionSourceItem) obj;
            return StringUtils2.isBlank(getUrl()) ? StringUtils2.isBlank(item.getUrl()) : getUrl().equals(item.getUrl());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Blank URLs all hash to 0, consistent with equals treating them as equal, so equal items
        // always share a hash.
        if (StringUtils2.isBlank(getUrl())) {
            return 0;
        } else {
            return getUrl().hashCode();
        }
    }

    @Override
    public String toString() {
        // Lists the URL, title, type and weight, one per line.
        StringBuilder builder = new StringBuilder();
        builder.append("url: ")
               .append(getUrl()).append("\n")
               .append("title: ").append(getTitle()).append("\n")
               .append("type: ").append(getSourceType()).append("\n")
               .append("weight: ").append(getWeight()).append("\n");
        return builder.toString();
    }
}
