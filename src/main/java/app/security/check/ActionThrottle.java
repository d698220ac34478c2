/*
 * Remembers the last recorded action's key, time and window stack index, and judges whether a new
 * action comes long enough after it. record stores these values, isIntervalPassed compares the gap
 * with CMS thresholds, and getElapsed reports the gap. setEnvironment must supply a
 * WindowEnvironment backed by a WindowStackManager before record is called.
 */
package app.security.check;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alrivik.feature.security.cms.WebAutoActionCmsModel;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;

import com.alrivik.ui.base.environment.windowmanager.WindowStackManager;

public class ActionThrottle {
    private long lastTime = 0;
    private String lastKey;
    private int lastWindowIndex;

    private Environment2 environment;

    private ActionThrottle() {}

    static class InstanceHolder {
        static ActionThrottle instance = new ActionThrottle();
    }

    public static ActionThrottle getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isIntervalPassed(String key) {
        // An empty or null lastKey, whether nothing was recorded yet or an empty key was recorded,
        // always passes without touching the environment.
        if (TextUtils.isEmpty(lastKey)) {
            return true;
        }
        WindowEnvironment windowEnvironment = (WindowEnvironment) environment;
        WindowStackManager wsm = (WindowStackManager) windowEnvironment.getWindowManager();
        int windowIndex = wsm.getLastStackIndex();
        // A change of window stack position counts as passed regardless of time; a negative index
        // on either side skips this check.
        if (windowIndex >= 0 && lastWindowIndex >= 0 && windowIndex != lastWindowIndex) {
            return true;
        }

        long gap = SystemClock.elapsedRealtime() - lastTime;
        // Example: with intervalSame 1000 ms, the same key 400 ms after record gives gap 400 ≤
        // 1000, so false; at 1500 ms the result is true.
        if (TextUtils.equals(key, lastKey)) {
            return !(gap <= WebAutoActionCmsModel.getInstance().getConfig().intervalSame);
        } else {
            return !(gap <= WebAutoActionCmsModel.getInstance().getConfig().intervalDiff);
        }
    }

    public long getElapsed() {
        // -1 marks that no usable key has been recorded yet.
        if (TextUtils.isEmpty(lastKey)) {
            return -1;
        }
        return SystemClock.elapsedRealtime() - lastTime;
    }

    public void record(String key) {
        lastTime = SystemClock.elapsedRealtime();
        lastKey = key;
        WindowEnvironment windowEnvironment = (WindowEnvironment) environment;
        WindowStackManager wsm = (WindowStackManager) windowEnvironment.getWindowManager();
        lastWindowIndex = wsm.getLastStackIndex();
    }

    public void setEnvironment(Environment2 environment) {
        this.environment = environment;
    }
}
