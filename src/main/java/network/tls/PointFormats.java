/*
 * Fixed, shared list of elliptic-curve point formats for ktor TLS: uncompressed first, then the
 * ANSI X9.62 compressed prime and char2 forms.
 */
package network.tls;

import io.ktor.network.tls.extensions.PointFormat;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class PointFormats {

    @NotNull
    private static final List<PointFormat> formats = CollectionsKt.listOf(new PointFormat[]{PointFormat.UNCOMPRESSED, PointFormat.ANSIX962_COMPRESSED_PRIME, PointFormat.ANSIX962_COMPRESSED_CHAR2});

    @NotNull
    public static final List<PointFormat> getFormats() {
        return formats;
    }
}
