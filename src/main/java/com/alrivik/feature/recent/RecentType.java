package com.alrivik.feature.recent;

/**
 * The kinds of entries the recent panel groups: tools, websites, videos and novels.
 */
public enum RecentType {
    TOOL,
    WEBSITE,
    VIDEO,
    NOVEL
}
