/*
 * Supplies 4 dp converted to pixels by PxConverter, recomputed on each invoke and returned as
 * Object.
 */
package app.panel.tab;

import app.dimen2.PxConverter;
import kotlin.jvm.functions.Function0;

public final class Size4FallbackSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return PxConverter.dpToPx(4);
    }
}
