/*
 * Runnable that first initializes the Noah SDK and then asks it to pre-install its SDK modules, in
 * that order.
 */
package com.alrivik.startup.task;

import com.elravo.api.NoahSdk;
import com.alrivik.feature.ad.AdPreloadUtil;
import com.alrivik.feature.ad.noah.NoahSDKInit;

import java.util.Set;

public final class AdPreloadRunnable implements Runnable {

    @Override
    public final void run() {
        Set<String> set = AdPreloadUtil.installingModules;
        NoahSDKInit.initNoahSdk();
        NoahSdk.preInstallSdkModules();
    }
}
