package com.uc.compass.page.lifecycle;

import com.uc.compass.page.ICompassPage;

/**
 * Brings the container's lifecycle into the page's script: the injected script keeps the current
 * state in compass.lifecycle.state and fires a "compasslifecycle" event on window (detail: the
 * state); the listener calls it on each change.
 */
public class WebLifecycleManager {

    private static final String DISPATCH_FN = "__compassLifecycleDispatch";

    private WebLifecycleManager() {
    }

    /** The script that sets up compass.lifecycle and the dispatch function in the page. */
    public static String getInjectJS() {
        return "(function(){var c=window.compass=window.compass||{};"
                + "c.lifecycle=c.lifecycle||{state:'create'};"
                + "window." + DISPATCH_FN + "=function(s){c.lifecycle.state=s;"
                + "try{window.dispatchEvent(new CustomEvent('compasslifecycle',{detail:s}));}catch(e){}};})()";
    }

    /** A listener that tells page's script of each lifecycle change. */
    public static ICompassLifecycleListener obtainLifecycleListener(final ICompassPage page) {
        return new ICompassLifecycleListener() {
            @Override
            public void onCreate() {
                dispatch(page, "create");
            }

            @Override
            public void onResume() {
                dispatch(page, "resume");
            }

            @Override
            public void onPause() {
                dispatch(page, "pause");
            }

            @Override
            public void onDestroy() {
                dispatch(page, "destroy");
            }
        };
    }

    static void dispatch(ICompassPage page, String state) {
        if (page == null) {
            return;
        }
        page.evaluateJavascript("window." + DISPATCH_FN + "&&window." + DISPATCH_FN + "('" + state + "')");
    }
}
