/*
 * Atomically replaces the expected provider with a new one. It retries while the reference still
 * holds the expected value, and gives up as soon as another thread has installed something else.
 */
package org.chromium.base.global_settings;

import java.util.concurrent.atomic.AtomicReference;

public abstract class CasHelper {
    public static boolean compareAndSetImpl(
            AtomicReference<SettingsProvider> ref,
            SettingsProvider current,
            NativeSettingsProvider update) {
        while (true) {
            boolean set = false;
            if (ref.compareAndSet(current, update)) {
                set = true;
            } else if (ref.get() == current) {
                // The swap failed but the reference still holds current, so the failure was
                // spurious; try again.
                continue;
            }
            if (set) {
                return true;
            } else if (ref.get() != current) {
                return false;
            }
        }
    }
}
