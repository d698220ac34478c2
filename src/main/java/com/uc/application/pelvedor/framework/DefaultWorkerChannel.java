package com.uc.application.pelvedor.framework;

import com.uc.application.pelvedor.MessageBridge;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PelveDorChannel;

/**
 * Channel of a worker that runs with no page behind it (such as the bandwidth intercept worker):
 * nothing is posted back to a page, no bridge is bound and there is nothing to render.
 */
public class DefaultWorkerChannel implements PelveDorChannel {

    @Override
    public void postToWorker(String data) {
    }

    @Override
    public void bindListener(MessageBridge messageBridge) {
    }

    @Override
    public void bindInstance(PLWInstance instance) {
    }

    @Override
    public void notifyRender() {
    }
}
