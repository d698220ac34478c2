/*
 * Runs off the main thread after a homepage visibility change and logs both flags. On a plain
 * revisit, meaning neither the first visibility nor a return from the background, it requests a
 * HOMEPAGE promote when the function is enabled and otherwise sets the pending-hide flag. A first
 * visibility or a foreground change only logs.
 */
package app.lowactivity;

import com.alrivik.base.homepagevisibility.SubscriberPage;

import app.promote.PromoteConfig;
import promote.PromoteStore;

public final class HomepageSubscriber implements Runnable {
    public final boolean isFirstVisibility;
    public final boolean isForegroundChange;

    public HomepageSubscriber(boolean isFirstVisibility, boolean isForegroundChange) {
        this.isFirstVisibility = isFirstVisibility;
        this.isForegroundChange = isForegroundChange;
    }

    @Override
    public final void run() {
        boolean isFirstVisibility = this.isFirstVisibility;
        boolean isForegroundChange = this.isForegroundChange;
        Logger2.logDebug("HomepageSubscriber，execute，isFirstVisibility："
                + isFirstVisibility + "|" + "isForegroundChange：" + isForegroundChange);
        if (!isFirstVisibility && !isForegroundChange && PromoteConfig.getInstance().isFunctionEnabled()) {
            PromoteStore.getInstance().requestPromote(SubscriberPage.HOMEPAGE, false, new NoopVisibilityListener());
        } else if (!isFirstVisibility && !isForegroundChange) {
            PromoteConfig.getInstance().setPendingHide(true);
        }
    }
}
