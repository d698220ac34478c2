/*
 * Handles a general upgrade response: records stats with source code 3, applies every entry
 * through manager.upgradeInfoReceived, then reports the list and cutPeak to the callback if one
 * was given.
 */
package com.uc.pars.bundle;

import android.webkit.ValueCallback;

import com.uc.pars.upgrade.IPackageUpgradeInfoReceiver;
import com.uc.pars.upgrade.UpgradeService;

import java.util.List;

public class PackageManager$7 implements IPackageUpgradeInfoReceiver {
    public final ValueCallback callback;
    public final PackageManager manager;

    public PackageManager$7(PackageManager manager, ValueCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onUpgradeInfoReceived(List<PackageUpgradeInfo> upgradeInfo, boolean cutPeak) {
        PackageManager.reportUpgradeStat(this.manager, upgradeInfo, 3, cutPeak);
        this.manager.upgradeInfoReceived(upgradeInfo);
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            // The last flag is false here; upgradeBundlesInner builds the same result with true
            // when it skips the check.
            valueCallback.onReceiveValue(new UpgradeService.UpgradeResult(upgradeInfo, cutPeak, false));
        }
    }
}
