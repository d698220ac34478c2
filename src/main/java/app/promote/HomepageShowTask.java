/*
 * Runnable posted by PromoteConfig after a boot delay; it requests the homepage promote with true
 * and reports through HomepageVisibilityCallback.
 */
package app.promote;

import com.alrivik.base.homepagevisibility.SubscriberPage;

import promote.PromoteStore;

public final class HomepageShowTask implements Runnable {

    @Override
    public final void run() {
        PromoteStore.getInstance().requestPromote(SubscriberPage.HOMEPAGE, true, new HomepageVisibilityCallback());
    }
}
