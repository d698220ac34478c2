/*
 * Handles the upgrade response for a single-package load request. It records upgrade stats with
 * source code 2 and looks for the first entry whose bundle name equals callbackBundleName. That
 * entry goes to manager.onBundleInfoUpgrade with doImmed true, so the package is stored and its
 * download starts at once; then fetchInfo's manifest is requested. When no entry matches,
 * callbackh, if set, receives null with CacheType.NONE.
 */
package com.uc.pars.bundle;

import com.uc.pars.api.Pars;
import com.uc.pars.upgrade.IPackageUpgradeInfoReceiver;
import com.uc.pars.util.ParsLogUtils;

import java.util.Iterator;
import java.util.List;

import app.util5.StringUtils2;

public class PackageManager$4 implements IPackageUpgradeInfoReceiver {
    public final String callbackBundleName;
    public final Pars.ParsPackageCallback callbackh;
    public final PackageInfo fetchInfo;
    public final PackageManager manager;

    public PackageManager$4(PackageManager manager, String callbackBundleName, Pars.ParsPackageCallback callbackh, PackageInfo fetchInfo) {
        this.manager = manager;
        this.callbackBundleName = callbackBundleName;
        this.callbackh = callbackh;
        this.fetchInfo = fetchInfo;
    }

    @Override
    public void onUpgradeInfoReceived(List<PackageUpgradeInfo> upgradeInfo, boolean cutPeak) {
        ParsLogUtils.log("loadPackageByName onUpgradeInfoReceived. upgradeInfo=" + upgradeInfo);
        PackageManager.reportUpgradeStat(this.manager, upgradeInfo, 2, cutPeak);
        boolean hasUpgrade = false;
        if (upgradeInfo != null) {
            Iterator<PackageUpgradeInfo> it = upgradeInfo.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                PackageUpgradeInfo info = it.next();
                if (StringUtils2.isEqual(info.getBundleName(), this.callbackBundleName)) {
                    // The wrapper forwards whatever onBundleInfoUpgrade reports (the local copy,
                    // NONE, or the later download result) and guards callbackh, which may be null.
                    this.manager.onBundleInfoUpgrade(info, new Pars.ParsPackageCallback() {
                        @Override
                        public void onGetBundleInfo(PackageInfo info2, Pars.ParsPackageCallback.CacheType fromType) {
                            Pars.ParsPackageCallback callback = PackageManager$4.this.callbackh;
                            if (callback != null) {
                                callback.onGetBundleInfo(info2, fromType);
                            }
                        }
                    }, true);
                    // No callback is attached, so this manifest fetch reports only through the
                    // manager's own listener and broadcaster.
                    this.manager.downloadManifest(this.fetchInfo, null);
                    hasUpgrade = true;
                    break;
                }
            }
        }
        // Reached for a null or empty list, or when no entry names this package.
        if (!hasUpgrade) {
            Pars.ParsPackageCallback callback = this.callbackh;
            if (callback != null) {
                callback.onGetBundleInfo(null, Pars.ParsPackageCallback.CacheType.NONE);
            }
        }
    }
}
