/*
 * Holds one process-wide BgdViewContract in an atomic reference, which is read back within the
 * package. Only the first non-null value passed to setInstance is kept.
 */
package com.iqiyi.android.qigsaw.core.splitrequest.splitinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.concurrent.atomic.AtomicReference;

import bgdview.BgdViewContract;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SplitInfoHolder {

    private static final AtomicReference<BgdViewContract> instance = new AtomicReference<>();

    @Nullable
    static BgdViewContract getInstance() {
        return instance.get();
    }

    // Sets the instance only once; later calls keep the first value
    public static void setInstance(@NonNull BgdViewContract instance) {
        // The loop ends as soon as the swap from null succeeds or a value is already stored. It
        // only repeats if the swap failed while the reference still reads null.
        while (!SplitInfoHolder.instance.compareAndSet(null, instance) && SplitInfoHolder.instance.get() == null) {
        }
    }

}
