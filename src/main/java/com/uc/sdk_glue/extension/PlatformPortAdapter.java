package com.uc.sdk_glue.extension;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.uc.sdk_glue.webkit.WebViewAdapter2;
import com.uc.webview.internal.interfaces.IPlatformPort;

import java.util.ArrayList;

/**
 * Forwards app lifecycle and memory signals to WebViews and the memory controller. The handler
 * uses the main looper, so the repeat reporter runs on the main thread.
 */
public final class PlatformPortAdapter implements IPlatformPort {
    public Integer pressureLevel;
    public boolean reportScheduled = false;
    public final MemoryPressureReporter repeatReporter = new MemoryPressureReporter(this);
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * getInstance is synchronized, but the public constructor still allows other instances, each
     * with its own reporter and handler.
     */
    public volatile static PlatformPortAdapter instance = null;
    public PlatformPortAdapter() {}
    public static synchronized PlatformPortAdapter getInstance() {
        if (instance == null) instance = new PlatformPortAdapter();
        return instance;
    }

    @Override
    public final void onLowMemory() {
        // Memory signals are ignored until the registry is dirty.
        if (!WebViewRegistryHolder.registry.dirty) return;
        org.chromium.base.memory.i_2.h.b(2);
    }

    @Override
    public final void onTrimMemory(final int level) {
        if (!WebViewRegistryHolder.registry.dirty) return;

        // Trim levels that map to null are dropped.
        final Integer pl = org.chromium.base.memory.i_2.a(level);
        if (pl == null) return;

        org.chromium.base.memory.i_2.h.b(pl.intValue());
    }

    @Override
    public final void onDestroy() {
        // Each event passes the same code to e_2.a and notifyActivityStatus: pause 1, resume 2,
        // destroy 3, screen lock 4, unlock 5.
        org.chromium.base.global_settings.e_2.a(3);
        CoreSdkBridge.notifyActivityStatus(3);
    }

    @Override
    public final void onPause() {
        // Iterates a copy so WebViews can register or unregister during the callbacks.
        for (WebViewAdapter2 wv : new ArrayList<>(WebViewRegistryHolder.registry.webViews)) if (wv != null) wv.onPause();

        // Pause and screen lock set level 2 and start the reporter after 200 ms unless one is
        // already pending; below API 29 a pending one is posted again.
        pressureLevel = 2;
        // Handler.hasCallbacks is available only from API 29.
        if (Build.VERSION.SDK_INT < 29 || !handler.hasCallbacks(repeatReporter)) {
            handler.removeCallbacks(repeatReporter);
            reportScheduled = true;
            handler.postDelayed(repeatReporter, 200L);
        }

        org.chromium.base.global_settings.e_2.a(1);
        CoreSdkBridge.notifyActivityStatus(1);
    }

    @Override
    public final void onResume() {
        for (WebViewAdapter2 wv : new ArrayList<>(WebViewRegistryHolder.registry.webViews)) if (wv != null) wv.onResume();

        // Resume and unlock reset the level to 0 and cancel the pending reporter, ending the
        // repeat cycle.
        pressureLevel = 0;
        handler.removeCallbacks(repeatReporter);

        org.chromium.base.global_settings.e_2.a(2);
        CoreSdkBridge.notifyActivityStatus(2);
    }

    @Override
    public final void onScreenLock() {
        pressureLevel = 2;
        if (Build.VERSION.SDK_INT < 29 || !handler.hasCallbacks(repeatReporter)) {
            handler.removeCallbacks(repeatReporter);
            reportScheduled = true;
            handler.postDelayed(repeatReporter, 200L);
        }

        org.chromium.base.global_settings.e_2.a(4);
        CoreSdkBridge.notifyActivityStatus(4);
    }

    @Override
    public final void onScreenUnLock() {
        pressureLevel = 0;
        handler.removeCallbacks(repeatReporter);

        org.chromium.base.global_settings.e_2.a(5);
        CoreSdkBridge.notifyActivityStatus(5);
    }

    @Override
    public final void onOrientationChanged() {
    }

    @Override
    public final void onWindowSizeChanged() {
    }

    @Override
    public final Object invoke(final int id, Object[] params) {
        return null;
    }
}
