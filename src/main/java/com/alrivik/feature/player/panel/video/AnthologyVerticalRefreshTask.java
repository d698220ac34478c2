/*
 * Deferred scroll for the vertical anthology list: the position captured at construction is passed
 * to scrollToCenter when the task runs.
 */
package com.alrivik.feature.player.panel.video;

public final class AnthologyVerticalRefreshTask implements Runnable {

    public final AnthologyVerticalListView listView;
    public final int position;

    public AnthologyVerticalRefreshTask(AnthologyVerticalListView listView, int position) {
        this.listView = listView;
        this.position = position;
    }

    @Override
    public final void run() {
        listView.scrollToCenter(position);
    }

}
