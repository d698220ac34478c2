/*
 * Tells the Noah SDK whether the "adQ_noahAdn" module is ready. It answers ready when i is 1 or
 * when the module is installed; otherwise it may start the install and answers not ready.
 */
package com.alrivik.feature.ad.noah;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.elravo.api.ISdkCreateAdnNotify;

import com.alrivik.bundle.SplitInstallHelper2;

import app.context2.AppContextHolder;

class AdnCreateNotifier implements ISdkCreateAdnNotify {

    final SplitInstallManager installManager;

    AdnCreateNotifier(SplitInstallManager installManager) {
        this.installManager = installManager;
    }

    @Override
    public void notifyCreateAdn(int i, String s, ILoadAdnDependResult iLoadAdnDependResult) {
        if (i == 1) {
            iLoadAdnDependResult.loadDependComplete(false,true);
        } else if (installManager.getInstalledModules().contains("adQ_noahAdn")) {
            iLoadAdnDependResult.loadDependComplete(false,true);
        } else {
            // Only a caller that moves the shared state from uninitialized to initializing starts
            // the install, so concurrent or later calls never start a second one, and after an
            // error no new install starts here.
            if (NoahSDKInit.getAdnInstallState().compareAndSet(NoahSDKInit.AdnInitState.state_uninitialized, NoahSDKInit.AdnInitState.state_initializing)) {
                SplitInstallHelper2.getInstance(AppContextHolder.getContext()).setInstallFlag("adQ_noahAdn", false);
                SplitInstallRequest request = SplitInstallRequest.newBuilder().addModule("adQ_noahAdn").build();
                ModuleInstallStateListener listener = new ModuleInstallStateListener("adQ_noahAdn");
                installManager.registerListener(listener);
                installManager.startInstall(request);
            }
            // Answers not ready whether or not an install was just started.
            iLoadAdnDependResult.loadDependComplete(false, false);
        }
    }
}
