/*
 * Receives Nitro web-offline bundle-ready signals and hands each one to ThreadManager as a
 * BundleReadyTask, moving the scheduling off the callback thread.
 */
package bandwidth;

import com.uc.nitro.weboffline.NitroWebOffline;
import com.ucweb.common.util.thread.ThreadManager;
import selberen.SelbeRenBundleInfo;

/**
 * web离线的bundle信号
 */
public final class WebOfflineBundleListener implements NitroWebOffline.BundleListener {
    @Override
    public final void onBundleReady(SelbeRenBundleInfo selbeRenBundleInfo) {
        ThreadManager.execute(new BundleReadyTask(selbeRenBundleInfo));
    }
}
