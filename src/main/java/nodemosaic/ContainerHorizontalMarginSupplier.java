package nodemosaic;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

/**
 * Outer margin of an end tile's container (left of the first, right of the last).
 * Recomputes PxConverter.toPixels(10) on every call and returns it boxed; the mosaic tile caches it
 * with lazy. The value is the one the sibling simple tile (ThirdLevelNodeSimpleView) uses for the
 * same place, as the mosaic tile's own value is not in the tree.
 */
public final class ContainerHorizontalMarginSupplier implements Function0<Integer> {
    @Override
    public final Integer invoke() {
        return PxConverter.toPixels(10);
    }
}
