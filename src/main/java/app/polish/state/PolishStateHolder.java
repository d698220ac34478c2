/*
 * Exposes one shared INSTANCE, reachable only through the private constructor, whose getCurrent
 * reads a static AtomicReference to the current MellaZoPolishTraceData; the reference starts out
 * null and reads are lock-free.
 */
package app.polish.state;

import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishTraceData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class PolishStateHolder {

    @NotNull
    public static final PolishStateHolder INSTANCE = new PolishStateHolder();

    @NotNull
    private static final AtomicReference<MellaZoPolishTraceData> current;

    static {
        new WeakReference<>(null);
        current = new AtomicReference<MellaZoPolishTraceData>(null);
        new ArrayList<>();
    }

    @Nullable
    public final MellaZoPolishTraceData getCurrent() {
        return current.get();
    }

    private PolishStateHolder() {
    }
}
