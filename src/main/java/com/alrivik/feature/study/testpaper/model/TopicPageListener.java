/*
 * Callback for a page's tag change, with tags for detection turned off, turned on, and a default
 * update.
 */
package com.alrivik.feature.study.testpaper.model;

public interface TopicPageListener {

    enum Tag {
        DISABLE_DETECT,
        ENABLE_DETECT,
        DEFAULT_UPDATE,
    }

    void onPageTagChanged(String pageId, Tag tag);
}
