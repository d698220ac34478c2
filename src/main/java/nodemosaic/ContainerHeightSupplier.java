package nodemosaic;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

/**
 * Height of the mosaic tile's container.
 * Recomputes PxConverter.toPixels(80) on every call and returns it boxed; the mosaic tile caches it
 * with lazy. The value is the one the sibling simple tile (ThirdLevelNodeSimpleView) uses for the
 * same place, as the mosaic tile's own value is not in the tree.
 */
public final class ContainerHeightSupplier implements Function0<Integer> {
    @Override
    public final Integer invoke() {
        return PxConverter.toPixels(80);
    }
}
