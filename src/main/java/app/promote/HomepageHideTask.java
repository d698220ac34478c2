/*
 * Runnable posted by PromoteConfig when a pending hide applies; it requests the homepage promote
 * with false and a no-op listener.
 */
package app.promote;

import app.lowactivity.NoopVisibilityListener;
import com.alrivik.base.homepagevisibility.SubscriberPage;

import promote.PromoteStore;

public final class HomepageHideTask implements Runnable {

    @Override
    public final void run() {
        PromoteStore.getInstance().requestPromote(SubscriberPage.HOMEPAGE, false, new NoopVisibilityListener());
    }
}
