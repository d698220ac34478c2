/*
 * Carries a loaded icon, a placeholder, an index, a tag list and the icon path into a deferred
 * call that logs a message and forwards all five to HomePageAiBannerManager.onIconLoaded on the
 * shared instance.
 */
package com.alrivik.feature.aiagenttask.banner;

import android.graphics.drawable.Drawable;

import java.util.List;

public final class IconLoadedRunnable implements Runnable {
    public final Drawable iconDrawable;
    public final Drawable placeholderDrawable;
    public final int index;
    public final List tags;
    public final String iconPath;

    public IconLoadedRunnable(Drawable iconDrawable, Drawable placeholderDrawable, int index, List tags, String iconPath) {
        this.iconDrawable = iconDrawable;
        this.placeholderDrawable = placeholderDrawable;
        this.index = index;
        this.tags = tags;
        this.iconPath = iconPath;
    }

    @Override
    public final void run() {
        BannerLog.log("\u56fe\u6807\u4e0b\u8f7d\u6210\u529f");
        // Values are forwarded in the same order the constructor received them.
        HomePageAiBannerManager.onIconLoaded(HomePageAiBannerManager.instance, this.iconDrawable, this.placeholderDrawable, this.index, this.tags, this.iconPath);
    }
}
