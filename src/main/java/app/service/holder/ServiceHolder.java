/*
 * Creates a JavaVersion through JavaVersionProvider on the first getService call and returns that
 * cached value afterwards.
 */
package app.service.holder;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class ServiceHolder {

    @NotNull
    private static final Lazy lazy = LazyKt.lazy(new JavaVersionProvider());

    @NotNull
    public static final JavaVersion getService() {
        return (JavaVersion) lazy.getValue();
    }
}
