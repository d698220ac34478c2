/*
 * Hands bundle names reported by native code straight back to native as an array; a null list
 * throws NullPointerException.
 */
package com.uc.pars;

import java.util.List;

public class UpgradeReceiveObserver implements ParsJNI.NativeObserver {
    @Override
    public void onUpgradeReceiveBundlenames(List<String> bundleNames) {
        ParsJNI.nativeOnUpgradeReceiveBundlenames(bundleNames.toArray(new String[0]));
    }
}
