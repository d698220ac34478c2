/*
 * Runnable that hands a bundle's package info to a callback. It uses the local bundle map when
 * that bundle's download has finished; otherwise it starts an upgrade for that bundle alone. The
 * upgrade outcome goes to PackageManager$4, which is given the manager, the bundle name, the
 * callback and the new PackageInfo.
 */
package bundle.task;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.pars.bundle.PackageManager$4;
import com.uc.pars.util.ParsLogUtils;

import java.util.ArrayList;

public final class FetchBundleTask implements Runnable {
    public final String bundleName;
    public final Pars.ParsPackageCallback callback;
    public final PackageManager manager;

    public FetchBundleTask(PackageManager packageManager, String bundleName, Pars.ParsPackageCallback parsPackageCallback) {
        this.manager = packageManager;
        this.bundleName = bundleName;
        this.callback = parsPackageCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PackageInfo packageInfo = this.manager.bundleInfos.get(this.bundleName);
        Pars.ParsPackageCallback parsPackageCallback = this.callback;
        // Only a finished download counts as a local hit; a bundle that is known but unfinished is
        // fetched again. On a local hit with no callback, nothing happens.
        if (packageInfo != null && packageInfo.getDownloadState() == PackageInfo.DL_STATE_FINISHED) {
            if (parsPackageCallback != null) {
                parsPackageCallback.onGetBundleInfo(packageInfo, Pars.ParsPackageCallback.CacheType.Local);
                return;
            }
            return;
        }
        ArrayList arrayList = new ArrayList();
        // A fresh PackageInfo is built rather than reusing the map entry, and it is the only entry
        // in the upgrade list.
        PackageInfo newPackageInfo = new PackageInfo(this.bundleName);
        newPackageInfo.markAsNewComponent(this.bundleName, 0);
        arrayList.add(newPackageInfo);
        ParsLogUtils.log("upgrade bundle, fetch bundle : " + this.bundleName);
        PackageManager packageManager = this.manager;
        // A null infos map is passed, so the upgrade covers just this one bundle.
        packageManager.upgradeBundleInner(null, arrayList, new PackageManager$4(packageManager, this.bundleName, parsPackageCallback, newPackageInfo));
    }
}
