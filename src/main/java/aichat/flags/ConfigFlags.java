/*
 * Exposes two boolean switches through one shared instance; each value is computed by its supplier
 * once, on first read, through a Kotlin lazy, and is cached after that.
 */
package aichat.flags;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class ConfigFlags {
    @NotNull
    public final static ConfigFlags instance = new ConfigFlags();

    @NotNull
    private final static Lazy firstFlag = LazyKt.lazy(new ImeFlowEnabledSupplier());

    @NotNull
    private final static Lazy secondFlag = LazyKt.lazy(new WxImportEnabledSupplier());

    private ConfigFlags() {
    }

    /**
     * Reads the lazy built from WxImportEnabledSupplier.
     */
    public final boolean isFirstFlagEnabled() {
        return ((Boolean) secondFlag.getValue()).booleanValue();
    }

    public final boolean isSecondFlagEnabled() {
        return ((Boolean) firstFlag.getValue()).booleanValue();
    }
}
