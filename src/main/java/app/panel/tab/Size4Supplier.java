/*
 * Supplies 4 dp converted to pixels by PxConverter, recomputed and boxed on every invoke.
 */
package app.panel.tab;

import app.dimen2.PxConverter;
import kotlin.jvm.functions.Function0;

public final class Size4Supplier implements Function0 {
    @Override
    public final Object invoke() {
        return PxConverter.dpToPx(4);
    }
}
