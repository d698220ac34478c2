/*
 * Fans each tag change out to the registered listeners in the order they were added. A listener
 * added twice, as judged by its equals, is stored and called once, and clearListeners removes all
 * of them.
 */
package com.alrivik.feature.study.testpaper.model;

import java.util.LinkedHashSet;

public class TopicPageListenerGroup implements TopicPageListener {
    private final LinkedHashSet<TopicPageListener> listeners = new LinkedHashSet<>();

    public void addListener(TopicPageListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onPageTagChanged(String pageId, Tag tag) {
        listeners.forEach(listener -> listener.onPageTagChanged(pageId, tag));
    }
}
