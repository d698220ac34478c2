// Stand-in for the maker's log-reporting SDK (not served by any registry): the class whose monitor guards shared SDK state.
package com.efs.sdk.base.core.sync;

public final class SdkLock {
    private SdkLock() {
    }
}
