// Stand-in for the ad SDK's shell callback for crash handling (the SDK is not in the tree and no
// registry serves it): whether a splash ad is showing and which cache paths to clear after a crash.
package com.elravo.api.delegate;

import java.util.List;

public interface IExceptionHandlerCallback {

    boolean isSplashShowing();

    /** Cache paths under the app data directory to delete. */
    List<String> tobeClearedCaches();
}
