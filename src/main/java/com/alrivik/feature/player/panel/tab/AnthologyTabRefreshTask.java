/*
 * Deferred scroll of the anthology tab list: the position and animate flag are fixed when the task
 * is built and are passed to scrollToTab when it runs.
 */
package com.alrivik.feature.player.panel.tab;

public final class AnthologyTabRefreshTask implements Runnable {

    public final AnthologyTabListView listView;
    public final int position;
    public final boolean animate;

    public AnthologyTabRefreshTask(AnthologyTabListView listView, int position, boolean animate) {
        this.listView = listView;
        this.position = position;
        this.animate = animate;
    }

    @Override
    public final void run() {
        AnthologyTabListView.scrollToTab(listView, position, animate);
    }

}
