/*
 * Holds a shared SdkRandomProvider instance and a check of the running Kotlin standard library
 * version.
 */
package app.throwable;

import app.random.SdkRandomProvider;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.KotlinVersion;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class RangeDelegate {

    @JvmField
    @NotNull
    public static final SuppressionHelper defaultOps = new SdkRandomProvider();

    /**
     * True when KotlinVersion.CURRENT is at least major.minor.patch.
     */
    @PublishedApi
    @SinceKotlin(version = "1.2")
    public static final boolean containsInt(int major, int minor, int patch) {
        return KotlinVersion.CURRENT.isAtLeast(major, minor, patch);
    }
}
