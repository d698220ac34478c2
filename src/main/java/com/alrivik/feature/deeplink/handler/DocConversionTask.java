/*
 * A Runnable that, when run, wraps the stored conversion parameters in a retry task and hands it,
 * with the target, to the membership-gated conversion path.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.selsara.docconversion.ConvertParams;
import callback5.TaskCallback;

public final class DocConversionTask implements Runnable {
    public final String target;
    public final ConvertParams params;

    public DocConversionTask(String target, ConvertParams params) {
        this.target = target;
        this.params = params;
    }

    @Override
    public final void run() {
        DocConversionRetryTask retryTask = new DocConversionRetryTask(params);
        TaskCallback taskCallback = new TaskCallback();

        // Each run creates a fresh retry task and callback, so running it twice starts two
        // separate attempts.
        DocConversionDeepHandler.runWithMembership(target, retryTask, taskCallback);
    }
}
