/*
 * On each foreground change, pushes a device update to the home model with 1 for foreground and 0
 * for background, then stores the state in a static runtime flag. Activity-destroyed and
 * top-activity callbacks are ignored.
 */
package ai.template.intercept;

import android.app.Activity;

import com.talvovex.home.ASHomeModelAdapter;
import com.alrivik.config.RuntimeSettings;

import org.jetbrains.annotations.Nullable;

import app.context2.ActivityTracker;

public final class ForegroundStateListener implements ActivityTracker.AppStateListener {

    @Override
    public void onForegroundStateChanged(boolean isForeground) {
        ASHomeModelAdapter.pushUpdateDevice(isForeground ? 1 : 0, null);
        RuntimeSettings.sIsForeground = isForeground;
    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {
    }

    @Override
    public void onTopActivityChanged(@Nullable Activity topActivity) {
    }
}
