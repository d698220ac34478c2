/*
 * Lets the ad SDK list installed feature modules and start new installs through Play Core's
 * SplitInstallManager. startInstall drops a request when the module is in AdPreloadUtil's preload
 * list while its CMS switch is on, or when an install for it is already under way.
 */
package com.alrivik.feature.ad;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.ISplitInstallResult;
import com.bravadex.android.ad.SplitInstallDelegate;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.tasks.Task;

import java.util.Set;

import ad.preload.InstallFailureListener;
import ad.preload.InstallSuccessListener;
import ad.preload.SplitInstallStateListener;

class SplitInstallDelegateImpl implements SplitInstallDelegate {

    final SplitInstallManager installManager;

    SplitInstallDelegateImpl(SplitInstallManager installManager) {
        this.installManager = installManager;
    }

    @Override
    public Set<String> getInstalledModules() {
        return installManager.getInstalledModules();
    }

    @Override
    public void startInstall(@NonNull String moduleName, @NonNull ISplitInstallResult result) {
        if (AdPreloadUtil.isSplitBugfixEnabled()
                && AdPreloadUtil.getPreloadModules().contains(moduleName)) {
            return;
        }
        if (AdPreloadUtil.installingModules.contains(moduleName)) {
            // dismiss duplicated install
            return;
        }
        final SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
        builder.addModule(moduleName);
        // Marked before the request starts, so a repeat call for the same module returns early
        // from the check above.
        AdPreloadUtil.installingModules.add(moduleName);
        SplitInstallRequest request = builder.build();
        final SplitInstallStateListener listener = new SplitInstallStateListener(request, moduleName, result);
        SplitInstallManager manager = installManager;
        // The state listener is registered before startInstall so it sees the session from its
        // first update.
        manager.registerListener(listener);
        Task task = manager.startInstall(request);
        task.b(new InstallSuccessListener());
        task.a(new InstallFailureListener());
    }
}
