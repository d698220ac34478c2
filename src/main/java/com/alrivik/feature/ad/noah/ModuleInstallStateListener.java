/*
 * Watches Play Core install sessions and writes the outcome for the "adQ_noahAdn" module into
 * NoahSDKInit's shared state: finished on INSTALLED, error on FAILED or CANCELED.
 */
package com.alrivik.feature.ad.noah;

import android.util.Log;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

public final class ModuleInstallStateListener implements SplitInstallStateUpdatedListener {
    public ModuleInstallStateListener(String moduleName) {
    }

    @Override
    public final void onStateUpdate(SplitInstallSessionState obj) {
        SplitInstallSessionState state = (SplitInstallSessionState)obj;
        // The module name is fixed here, so updates for any other module are ignored.
        if (state.moduleNames().contains("adQ_noahAdn")) {
            // Other statuses, such as downloading, leave the state at initializing; after an error
            // AdnCreateNotifier will not start another install.
            switch (state.status()) {
                case SplitInstallSessionStatus.INSTALLED:
                    NoahSDKInit.getAdnInstallState().set(NoahSDKInit.AdnInitState.state_finished);
                    break;
                case SplitInstallSessionStatus.FAILED:
                case SplitInstallSessionStatus.CANCELED: {
                    NoahSDKInit.getAdnInstallState().set(NoahSDKInit.AdnInitState.state_error);
                    Log.e("NoahSdkInit", "NoahAdn install failed: " + state);
                    break;
                }
            }
        }
    }
}
