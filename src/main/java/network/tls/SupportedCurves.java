/*
 * Fixed, shared list of named curves for ktor TLS, built once: secp256r1 followed by secp384r1.
 */
package network.tls;

import io.ktor.network.tls.extensions.NamedCurve;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class SupportedCurves {

    @NotNull
    private static final List<NamedCurve> curves = CollectionsKt.listOf(new NamedCurve[]{NamedCurve.secp256r1, NamedCurve.secp384r1});

    @NotNull
    public static final List<NamedCurve> getCurves() {
        return curves;
    }
}
