/*
 * Runnable that drains the prerender queue of the ContentsHost reached through a WebViewHolder,
 * running each queued Runnable on the current thread in poll order. It returns without doing
 * anything when the core, the host or the queue's collection is missing or empty.
 */
package com.uc.webkit.impl;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingDeque;

public final class PrerenderQueueDrainTask implements Runnable {
    public final WebViewHolder owner;

    public PrerenderQueueDrainTask(WebViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        WebViewHolder owner = this.owner;

        final long startTime = System.currentTimeMillis();
        // The core and its contentsHost are both read when the task runs, and each may be null.
        ChromiumWebViewCore webViewCore = owner.webViewCore;

        if (webViewCore != null) {
            ContentsHost contentsHost = webViewCore.contentsHost;
            if (contentsHost != null) {
                final org.chromium.base.prerender.a_2 prerenderQueue = contentsHost.prerenderQueue;
                org.chromium.base.prerender.a_2 queue = prerenderQueue;

                Collection collection = queue.a;
                // The a collection is checked for null and emptiness before it is cast to
                // LinkedBlockingDeque and polled.
                if (collection != null && !collection.isEmpty()) {
                    Runnable job = (Runnable) ((LinkedBlockingDeque) queue.a).poll();
                    // Polling stops only when poll returns null, so any job added to the deque
                    // while others run is also run in the same pass.
                    while (job != null) {
                        job.run();
                        job = (Runnable) ((LinkedBlockingDeque) queue.a).poll();
                    }
                }
            }
        }

        long endTime = System.currentTimeMillis();
    }
}
