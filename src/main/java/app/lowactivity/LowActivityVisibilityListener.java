/*
 * On a homepage visibility change, reports the saved show when the app returns to the foreground
 * and then marks a new show start. Once the dismiss cooldown is over, it also runs a
 * HomepageSubscriber through ThreadManager.
 */
package app.lowactivity;

import com.alrivik.feature.lowactivity.LowActivityStatHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.pagevisibility.VisibilityListener;
import app.promote.PromoteConfig;

public class LowActivityVisibilityListener implements VisibilityListener {
    @Override
    public void onVisibilityChanged(boolean isFirstVisibility, boolean isForegroundChange) {
        if (isForegroundChange) {
            LowActivityStatHelper.reportSavedHomepageShow(true);
        }

        LowActivityStatHelper.markHomepageShowStart();

        if (PromoteConfig.getInstance().isDismissCooldownOver()) {
            ThreadManager.execute(new HomepageSubscriber(isFirstVisibility, isForegroundChange));
        }
    }
}
