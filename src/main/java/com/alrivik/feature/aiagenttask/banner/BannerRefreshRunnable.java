/*
 * Captures the arguments of a banner refresh so that HomePageAiBannerManager.showBanner can run
 * later, on whatever receives this Runnable, against the shared instance.
 */
package com.alrivik.feature.aiagenttask.banner;

import android.graphics.drawable.Drawable;

import java.util.List;

public final class BannerRefreshRunnable implements Runnable {
    public final int count;
    public final List items;
    public final Drawable icon;
    public final String title;
    public final String url;

    public BannerRefreshRunnable(int count, List items, Drawable icon, String title, String url) {
        this.count = count;
        this.items = items;
        this.icon = icon;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void run() {
        // The captured values are passed through unchanged and in constructor order.
        HomePageAiBannerManager.showBanner(HomePageAiBannerManager.instance, this.count, this.items, this.icon, this.title, this.url);
    }
}
