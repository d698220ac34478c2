package com.uc.pars.bundle;

import com.uc.pars.ParsImpl;
import com.uc.pars.util.ParsLogUtils;

/**
 * Queued by updateBundleDelete once the info of an offlined package is gone: removes the package's
 * stored files too, the same way empty packages are dropped in upgradeInfoReceived.
 */
public class PackageManager$8 implements Runnable {
    public final PackageInfo info;
    public final PackageManager manager;

    public PackageManager$8(PackageManager manager, PackageInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        ParsLogUtils.log("offlineBundle delete files bn=" + info.getName());
        ParsImpl.getInstance().deleteBundleByVersions(info.getName(), null, null, null, true);
    }
}
