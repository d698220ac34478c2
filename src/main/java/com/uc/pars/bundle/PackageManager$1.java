/*
 * Resource-hardcoder listener whose bundle-finish handler throws a NullPointerException when
 * invoked.
 */
package com.uc.pars.bundle;

import com.uc.pars.bundle.hardcode.ResourceHardcoder;

public class PackageManager$1 implements ResourceHardcoder.ResourceHardcoderListener {
    @Override
    public void onBundleFinish() {
        throw null;
    }
}
