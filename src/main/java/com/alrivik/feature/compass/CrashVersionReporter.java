/*
 * Runnable that uses CrashSDKWrapper to add fixed Compass and Pars version and commit identifiers
 * to crash report headers; initCompassPars posts it to TaskRunner during initialisation.
 */
package com.alrivik.feature.compass;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

public final class CrashVersionReporter implements Runnable {
    @Override
    public final void run() {
        CrashSDKWrapper.addHeaderInfo("wk_compassVersion", "2.21.0.0.250717155539");
        CrashSDKWrapper.addHeaderInfo("wk_compassCommitID", "d69c782752109690493f9341afaa32c8892c7bbf");
        CrashSDKWrapper.addHeaderInfo("wk_parsVersion", "3.1.11.0.250724103031");
        CrashSDKWrapper.addHeaderInfo("wk_parsCommitID", "93041f393f476b4a95674d8ed4de5410bc85040e");
    }
}
