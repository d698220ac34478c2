/*
 * Wraps the purchase-panel call as a Runnable; the target activity is looked up from
 * ActivityTracker when run, not when constructed.
 */
package app.album;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import app.context2.ActivityTracker;

// 以 "album_blur" 入口打开购买面板
public final class PurchasePanelRunnable implements Runnable  {

    @Override
    public final void run() {
        SaveToPurchasePanelManager.showPurchasePanelWithParams(ActivityTracker.getInstance().getCurrentActivity(), null, "album_blur", "", true, null, null);
    }
}
