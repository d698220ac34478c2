/*
 * Classifies the current launch as a fresh install, an install over a different version, or
 * neither, using two SharedPreferences entries, a stored first-run flag and version code. The
 * result is cached in a static field shared by all instances, so the preferences are read and
 * updated at most once per process once a non-null context succeeds. Both install queries compute
 * that state lazily but return the bridge observer's answer whenever one is registered. The local
 * state is still computed and persisted first in that case.
 */
package com.uc.channelsdk.activation.util;

import android.content.Context;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.util.SPrefHelper;
import com.uc.channelsdk.base.util.SystemObserver;

public class PkgVersionHelper {
    //0 = no state
    //1 = new install
    //2 = replace install
    //-1 = not new/replace install
    private static int installState = 0;
    /**
     * May be null; then the state stays 0 and every later query retries the computation.
     */
    private Context context;

    public PkgVersionHelper(Context context) {
        this.context = context;
    }

    private void updateInstallState() {
        if (context == null) {
            return;
        }

        int appVersionCode = SystemObserver.getVersionCode(context);
        SPrefHelper sp = SPrefHelper.getInstance(context);
        // Defaults to true, so the first run with empty preferences is counted as a new install
        // and the flag is then cleared.
        boolean isNew = sp.getBoolean("uclink_is_new", true);
        if (isNew) {
            installState = 1;
            sp.putBoolean("uclink_is_new", false);
            sp.putInt("uclink_version_code", appVersionCode);
        } else {
            // Written only on a new install or an upgrade, so it always holds the last version
            // code that was recorded.
            int oldCode = sp.getInt("uclink_version_code", 0);
            // Example: stored 100, now 101 gives state 2. A code of 0 on either side, such as an
            // unreadable version, counts as no upgrade.
            boolean isUpgrade = appVersionCode != oldCode && appVersionCode > 0 && oldCode > 0;
            if (isUpgrade) {
                installState = 2;
                sp.putInt("uclink_version_code", appVersionCode);
            } else {
                installState = -1;
            }
        }
    }

    /**
     * if it is new install
     */
    public boolean isNewInstall() {
        // 0 means not yet computed. After that, 1, 2 or -1 sticks for the process, so a new
        // install keeps answering true after its flag is cleared in preferences.
        if (installState == 0) {
            updateInstallState();
        }

        Bridge.PackageVersionObserver pkgVersionObserver = ActivationContextManager
                .getInstance().getPackageVersionObserver();
        if (pkgVersionObserver != null) {
            return pkgVersionObserver.isNewInstall();
        }

        return installState == 1;
    }

    /**
     * if it is replace install
     */
    public boolean isReplaceInstall() {
        if (installState == 0) {
            updateInstallState();
        }

        Bridge.PackageVersionObserver pkgVersionObserver = ActivationContextManager
                .getInstance().getPackageVersionObserver();
        if (pkgVersionObserver != null) {
            return pkgVersionObserver.isReplaceInstall();
        }

        return installState == 2;
    }

    /**
     * if it is a retry request
     */
    public boolean isRetryRequest() {
        Bridge.PackageVersionObserver pkgVersionObserver = ActivationContextManager
                .getInstance().getPackageVersionObserver();
        if (pkgVersionObserver != null) {
            return pkgVersionObserver.isRetryRequest();
        }

        // Without an observer, no request is ever treated as a retry.
        return false;
    }
}
