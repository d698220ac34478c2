/*
 * Callback contract for reporting a single non-null key/value event pair.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import androidx.annotation.NonNull;

public interface EventReporter {
    void report(@NonNull String key, @NonNull String value);
}
