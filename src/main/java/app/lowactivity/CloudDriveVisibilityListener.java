/*
 * On each visibility change, and only once the dismiss cooldown is over, hands the flags to a
 * CloudDriveHomeSubscriber run through ThreadManager.
 */
package app.lowactivity;

import app.pagevisibility.VisibilityListener;

import com.ucweb.common.util.thread.ThreadManager;

import app.promote.PromoteConfig;

public class CloudDriveVisibilityListener implements VisibilityListener {

    @Override
    public void onVisibilityChanged(boolean isFirstVisibility, boolean isForegroundChange) {
        if (PromoteConfig.getInstance().isDismissCooldownOver()) {
            ThreadManager.execute(new CloudDriveHomeSubscriber(isFirstVisibility, isForegroundChange));
        }
    }
}
