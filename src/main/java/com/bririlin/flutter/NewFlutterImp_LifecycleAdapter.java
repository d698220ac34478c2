/*
 * Routes each Lifecycle event to the matching no-argument method of a NewFlutterImp, in the shape
 * androidx.lifecycle expects from a GeneratedAdapter. Each event value matches at most one branch,
 * which returns after its call, and when a MethodCallsLogger is supplied it must approve the call
 * before the host method runs.
 */
package com.bririlin.flutter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class NewFlutterImp_LifecycleAdapter implements GeneratedAdapter {
    /**
     * The observer whose onCreate, onStart, onResume, onPause, onStop and onDestroy are invoked.
     */
    final NewFlutterImp host;

    NewFlutterImp_LifecycleAdapter(NewFlutterImp host) {
        this.host = host;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With no logger every matching call runs without approval.
        boolean hasLogger = logger != null;
        // The host has no ON_ANY handlers, so the pass made for ON_ANY does nothing.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_CREATE) {
            // The 1 is the call type for a handler with no parameters, matching the host's
            // parameterless methods.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                this.host.onCreate();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.host.onStart();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.host.onResume();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.host.onPause();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                this.host.onStop();
            }
            return;
        }

        // Last branch, so no return is needed; an event matching none of the branches does
        // nothing.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.host.onDestroy();
            }
        }
    }
}
