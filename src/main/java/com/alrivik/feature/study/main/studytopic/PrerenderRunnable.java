/*
 * When run, it hands CameraPrerenderManager::preload to the singleton's whenReady.
 */
package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.result.prerender.CameraPrerenderManager;

public final class PrerenderRunnable implements Runnable {
    @Override
    public final void run() {
        CameraPrerenderManager.getInstance().whenReady(CameraPrerenderManager::preload);
    }
}
