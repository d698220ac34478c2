/*
 * Process-wide singleton pairing a weakly keyed listener map, locked on the map itself, with a
 * main-looper handler that providers post change messages to.
 */
package org.chromium.base.global_settings;

import android.os.Looper;

import java.util.WeakHashMap;

public final class SettingsNotifier {
    public static final SettingsNotifier INSTANCE = new SettingsNotifier();
    public final WeakHashMap<SettingsListener, Boolean> listeners = new WeakHashMap<>();

    public final ListenerHandler handler = new ListenerHandler(this, Looper.getMainLooper());
}
