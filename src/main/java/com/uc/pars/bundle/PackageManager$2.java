/*
 * Receives an upgrade response and decides whether to fetch a manifest for the pending request. It
 * first logs a name:version dump of the manager's loaded packages and records upgrade stats with
 * source code 0. Then it scans each response entry's "match_urls" parameter for a prefix of
 * callbackBundleName. The first prefix hit starts manager.downloadManifest for fetchInfo, which
 * then delivers the result to callback. With no hit, or a null list, callback receives an empty
 * string.
 */
package com.uc.pars.bundle;

import com.uc.pars.api.Pars;
import com.uc.pars.upgrade.IPackageUpgradeInfoReceiver;
import com.uc.pars.util.ParsLogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PackageManager$2 implements IPackageUpgradeInfoReceiver {
    public final String callbackBundleName;
    public final Pars.ParsManifestCallback callback;
    public final PackageInfo fetchInfo;
    public final PackageManager manager;

    public PackageManager$2(PackageManager manager, String callbackBundleName, PackageInfo fetchInfo, Pars.ParsManifestCallback callback) {
        this.manager = manager;
        this.callbackBundleName = callbackBundleName;
        this.fetchInfo = fetchInfo;
        this.callback = callback;
    }

    @Override
    public void onUpgradeInfoReceived(List<PackageUpgradeInfo> upgradeInfo, boolean cutPeak) {
        // The dump keeps a trailing comma, e.g. packages a at 1.0 and b at 2.0 give
        // "{a:1.0,b:2.0,}"; the order is the map's iteration order.
        String versionList = "{";
        for (Map.Entry<String, PackageInfo> entry : this.manager.bundleInfos.entrySet()) {
            versionList = versionList + entry.getKey() + ":" + entry.getValue().getVersion();
            versionList = versionList + ",";
        }
        String versionDump = versionList + "}";
        ParsLogUtils.log("manifestForMainDocURL onUpgradeInfoReceived upgreadeInfo=" + versionDump);
        PackageManager.reportUpgradeStat(this.manager, upgradeInfo, 0, cutPeak);
        boolean hasValidUrl = false;
        if (upgradeInfo != null) {
            Iterator<PackageUpgradeInfo> it = upgradeInfo.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                PackageUpgradeInfo packageUpgradeInfo = it.next();
                String matchUrl = packageUpgradeInfo.getExtraParam("match_urls");
                if (matchUrl == null) {
                    continue;
                }
                // The pipe is escaped because split takes a regex; "abc|de" yields the prefixes
                // "abc" and "de".
                String[] split = matchUrl.split("\\|");
                int length = split.length;
                int prefixIndex = 0;
                while (true) {
                    if (prefixIndex < length) {
                        String matchUrl2 = split[prefixIndex];
                        // Plain prefix test on callbackBundleName: with "abc/page" the prefix
                        // "abc" matches and "de" does not. An empty segment, as from "abc||de",
                        // matches any name.
                        if (matchUrl2 == null || !this.callbackBundleName.startsWith(matchUrl2)) {
                            prefixIndex++;
                        } else {
                            this.manager.downloadManifest(this.fetchInfo, this.callback);
                            hasValidUrl = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Stops at the first hit, so at most one manifest download starts per response.
                if (hasValidUrl) {
                    break;
                }
            }
        }
        // Reached with a null list, an empty list, or no matching entry; the callback gets ""
        // here, not null.
        if (!hasValidUrl) {
            this.callback.onGetManifest("");
        }
    }
}
