/*
 * Ties stat handling to lifecycle callbacks through one shared instance: init posts the stash
 * flush, stop stashes the prerender and router stats, and destroy commits them.
 */
package com.uc.compass.stat;

import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.router.CompassRouterManager;

public class StatLifecycleListener {

    public static class Holder {
        /**
         * Created when Holder is first initialized, as on the first instance() call; class
         * initialization runs it only once.
         */
        static StatLifecycleListener instance = new StatLifecycleListener();
    }

    public static StatLifecycleListener instance() {
        return Holder.instance;
    }

    public void onCompassInit() {
        TaskRunner.postTask(new StatInitTask());
    }

    public void onDestroy() {
        PrerenderManager.getInstance().commitPrerenderStat();
        CompassRouterManager.getInstance().commitStat();
    }

    public void onStop() {
        PrerenderManager.getInstance().stashPrerenderStat();
        CompassRouterManager.getInstance().stashStat();
    }
}
