package jsapi.thread;

import com.ucweb.common.util.thread.ThreadManager;

import app.jssdk.ThreadDispatcher;

/**
 * Main-thread posts are fixed; worker posts follow the cached normal-thread switch.
 */
public class SwitchableThreadPoster implements ThreadDispatcher {
    @Override // app.jssdk.ThreadDispatcher
    public void postToMain(Runnable runnable) {
        ThreadManager.post(2, runnable);
    }

    @Override // app.jssdk.ThreadDispatcher
    public void postToWorker(Runnable runnable) {
        // When the switch is on, work goes to queue 3 of the base-util ThreadManager; otherwise to
        // queue 1 of the common one.
        if (JsApiCostStats.isNormalThreadSwitchOn()) {
            com.uc.util.base.thread.ThreadManager.post(3, runnable);
        } else {
            ThreadManager.post(1, runnable);
        }
    }
}
