// Stand-in for the maker's JS SDK bridge (not served by any registry): hands parameters and results
// that arrive as messages on to the JS contexts as events. A web view's JS API manager is itself a JS
// context: the page bridges (ShellJsInterface) are built on it and run its commands.
package com.uc.base.jssdk;

import android.util.Log;

public class JSApiManager extends JSSdkContext {
    private static final JSApiManager INSTANCE = new JSApiManager();

    private JSApiManager() {
        super(null);
    }

    public static JSApiManager getInstance() {
        return INSTANCE;
    }

    /** Delivers the parameters' arguments to every context, as an event named after the API. */
    public void handleParams(JSApiParams params) {
        if (params != null && params.getApiName() != null) {
            JsSdkManager.getInstance().dispatchEvent(params.getApiName(), params.getArgs());
        }
    }

    /**
     * A command from a page's bridge (UCClient.onJsCommand: scope, method and the values method,
     * arguments, callback id, mode): run through the JS SDK like JSSdkContext.handleJsCommand. This
     * shared manager has no page of its own, so asynchronous answers are only logged.
     */
    public String handleCommand(String scope, String method, String[] args) {
        return handleJsCommand(scope, method, args);
    }

    /**
     * The SDK's own page script (the JS side of the bridge). It is not part of this stand-in, so there is
     * none: callers then inject nothing for it.
     */
    public String getInjectJs() {
        return null;
    }

    /** A result that no call waits for: logged. */
    public void handleResult(JSApiResult result) {
        Log.d("JSApiManager", "unclaimed JS API result " + result);
    }
}
