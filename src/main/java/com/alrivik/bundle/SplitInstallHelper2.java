/*
 * Process-wide holder of the Play SplitInstallManager and of two per-module boolean maps, the
 * cut-peak flag and the install flag; AbsSplitLoader writes both before each install, and the URL
 * code reads the cut-peak flag back.
 */
package com.alrivik.bundle;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.ucweb.common.util.network.CutPeakPriority;

import java.util.HashMap;
import java.util.Map;

public class SplitInstallHelper2 {
    /**
     * volatile together with the double check in getInstance yields one instance; the Context is
     * used only by the call that creates it.
     */
    private static volatile SplitInstallHelper2 instance;
    private final SplitInstallManager splitInstallManager;
    /**
     * Keyed by module name; these are plain HashMaps with no locking of their own.
     */
    private final Map<String, Boolean> cutPeakMap = new HashMap<>();
    private final Map<String, Boolean> installFlagMap = new HashMap<>();

    public static SplitInstallHelper2 getInstance(Context context) {

        if (instance == null) {

            synchronized (SplitInstallHelper2.class) {

                if (instance == null) {

                    instance = new SplitInstallHelper2(context);
                }
            }
        }
        return instance;
    }

    private SplitInstallHelper2(Context context) {

        splitInstallManager = SplitInstallManagerFactory.create(context);
    }

    public SplitInstallManager getSplitInstallManager() {
        return splitInstallManager;
    }

    public void setCutPeak(String bundle, boolean cutPeak) {
        cutPeakMap.put(bundle, cutPeak);
    }

    public void setInstallFlag(String package_name, boolean cutPeak) {
        installFlagMap.put(package_name, cutPeak);
    }

    /**
     * A missing or null entry reads as false.
     */
    public boolean getInstallFlag(String package_name) {
        boolean isCutPeak = false;
        if (installFlagMap.containsKey(package_name)
                && installFlagMap.get(package_name) != null) {

            Boolean cutPeak = installFlagMap.get(package_name);

            if (cutPeak != null) {
                isCutPeak = cutPeak;
            }
        }
        return isCutPeak;
    }

    /**
     * Returns false for a module never set; setCutPeak stores primitive booleans, so an entry that
     * is present unboxes without null.
     */
    public boolean isCutPeak(String bundle) {
        if (!cutPeakMap.containsKey(bundle)) {
            return false;
        } else {
            return cutPeakMap.get(bundle);
        }
    }

    @Nullable
    public CutPeakPriority getCutPeakPriority(String bundle) {
        // A true cut-peak flag gives PEAK_HIGH, and a false or absent one gives NO_PEAK, so a
        // value is returned in every case.
        if (cutPeakMap.containsKey(bundle) && cutPeakMap.get(bundle)) {
            return CutPeakPriority.PEAK_HIGH;
        }
        return CutPeakPriority.NO_PEAK;
    }
}
