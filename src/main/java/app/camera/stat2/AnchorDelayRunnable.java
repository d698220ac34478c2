/*
 * Wraps a parameter map so the named switch-tab trace event is sent later, on whatever executor
 * runs it.
 */
package app.camera.stat2;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class AnchorDelayRunnable implements Runnable {
    public final HashMap params;

    public AnchorDelayRunnable(HashMap ins) {
        this.params = ins;
    }

    @Override
    public final void run() {
        StatAgent.onNamedEvent("native_camera_switch_tab_trace", this.params);
    }
}
