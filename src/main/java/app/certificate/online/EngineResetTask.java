package app.certificate.online;

import com.alrivik.feature.wama.WalleServiceProxy;

/**
 * Background half of resetEngine: releases the quarkit_matting executor that the matting and
 * enhance steps run on, so the next init builds it afresh.
 */
final class EngineResetTask implements Runnable {

    @Override
    public void run() {
        WalleServiceProxy.getInstance().destroyMNNCVExecutor("quarkit_matting");
    }
}
