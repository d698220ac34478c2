/*
 * Runnable that the checker posts to the main looper so the upgrade result list reaches the
 * caller's callback on the main thread. The constructor keeps the checker, callback, list and
 * bundles, and run hands the list, which may be null, to the callback.
 */
package com.uc.ucache.upgrade;

import com.uc.ucache.bundlemanager.ValueCallback2;
import com.uc.ucache.upgrade.sdk.UpgradeResponse;

import java.util.List;

class UCacheUpgradeManager$1 implements Runnable
{
    final UpgradeChecker manager;
    final ValueCallback2 callback;
    final List bundleInfoList;
    final List bundles;

    UCacheUpgradeManager$1(
            UpgradeChecker upgradeChecker,
            ValueCallback2 callback,
            List bundleInfoList,
            UpgradeResponse response,
            List bundles)
    {
        manager = upgradeChecker;
        this.callback = callback;
        this.bundleInfoList = bundleInfoList;
        this.bundles = bundles;
    }

    @Override
    public void run()
    {
        callback.accept(bundleInfoList);
    }
}
