/*
 * Runnable that, when run, replaces the held ImageView's background with the drawable ResourceUtil
 * returns for the asset name as_banner_default.webp.
 */
package app.home.tabs;

import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;

public final class BannerBackgroundTask implements Runnable {
    public final ImageView imageView;

    public BannerBackgroundTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.imageView.setBackground(ResourceUtil.getDrawable("as_banner_default.webp"));
    }
}
