/*
 * Builds an AiTabConfig from a TakePicRequest, with position 0, the host's index as shoot count,
 * the host's params and no tag. It then asks AiNorsaNix to request camera permission with that
 * config. Results come back through an AiChatResultRelay, which calls the host's callback.
 */
package com.alrivik.feature.study.main.ai;

import app.hostapi.AiVqaHelper;

public class AiChatStarter implements AiVqaHelper {

    public void start(TakePicRequest host) {
        // The relay calls host.getCallback() on every outcome, so a missing host or callback ends
        // the method without doing anything.
        if (host == null || host.getCallback() == null) {
            return;
        }
        AiNorsaNix.AiTabConfig.Builder2 builder2 = new AiNorsaNix.AiTabConfig.Builder2();
        builder2.setPosition(0);
        builder2.setShootCount(host.getIndex());
        builder2.setParams(host.getParams());
        builder2.setTag(null);
        builder2.setCallback(new AiChatResultRelay(this, host));
        final AiNorsaNix.AiTabConfig config = builder2.build();
        AiNorsaNix.requestCameraPermission(config);
    }
}
