/*
 * Runnable that builds the list of bundles to upgrade and passes it, with the given infos map, to
 * upgradeBundleInner; PackageManager$7 receives the outcome along with the callback. Each named
 * bundle is marked as a new component, and a PackageInfo is created for any unknown name. With no
 * names, the task only makes sure the local bundle infos are loaded. After that, each known bundle
 * that is hardcoded or has a download URL is appended if it is not already in the list.
 */
package bundle.task;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.pars.bundle.PackageManager$7;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.util.ParsLogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UpgradeAllTask implements Runnable {
    public final List bundles;
    public final ValueCallback callback;
    public final Map infos;
    public final PackageManager manager;

    public UpgradeAllTask(PackageManager packageManager, List list, Map map, ValueCallback valueCallback) {
        this.manager = packageManager;
        this.bundles = list;
        this.infos = map;
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String tag = PackageManager.TAG;
        PackageManager packageManager = this.manager;
        packageManager.getClass();
        ParsLogUtils.log("start upgradeAllBundles");
        ArrayList arrayList = new ArrayList();
        List list = this.bundles;
        // A null or empty list means no explicit targets. initBundleInfos runs only if
        // PackageManager is not yet initialized, and that case is recorded as local_not_ready in
        // PackageStat.
        if (list == null || list.isEmpty()) {
            if (!PackageManager.initialized.get()) {
                PackageStat.getPackageStat().addStat("local_not_ready", "1");
                packageManager.initBundleInfos();
            }
        } else {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String bundleName = (String) it.next();
                PackageInfo packageInfo = packageManager.bundleInfos.get(bundleName);
                // An unknown name gets a fresh PackageInfo that goes only into this upgrade list,
                // not into bundleInfos.
                if (packageInfo == null) {
                    packageInfo = new PackageInfo(bundleName);
                }
                packageInfo.markAsNewComponent(bundleName, 1);
                StringBuilder sb = new StringBuilder("upgradeAllBundles info = ");
                sb.append(packageInfo);
                ParsLogUtils.log(sb.toString());
                arrayList.add(packageInfo);
            }
        }
        String addedSummary = "";
        for (Map.Entry entry : packageManager.bundleInfos.entrySet()) {
            PackageInfo packageInfo2 = (PackageInfo) entry.getValue();
            // The contains check prevents duplicates. For example, if bundle a was named and
            // bundle b is hardcoded, the list ends as [a, b] and the summary shows only b as
            // name:version;.
            if (packageInfo2 != null && !arrayList.contains(packageInfo2) && (packageInfo2.isHardcode || (packageInfo2.getDownloadInfo() != null && !TextUtils.isEmpty(packageInfo2.downloadInfo.bundleUrl)))) {
                arrayList.add(packageInfo2);
                addedSummary = addedSummary + packageInfo2.name + ":" + packageInfo2.getVersion() + ";";
            }
        }
        // The logged size counts both the named and the appended bundles, while the summary lists
        // only the appended ones.
        ParsLogUtils.log("upgradeAllBundles list size=" + arrayList.size() + ",list=" + addedSummary);
        packageManager.upgradeBundleInner(this.infos, arrayList, new PackageManager$7(packageManager, this.callback));
    }
}
