package nodemosaic;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

/**
 * Bottom margin of the title.
 * Recomputes PxConverter.toPixels(8) on every call and returns it boxed; the mosaic tile caches it
 * with lazy. The value is the one the sibling simple tile (ThirdLevelNodeSimpleView) uses for the
 * same place, as the mosaic tile's own value is not in the tree.
 */
public final class TitleBottomMarginSupplier implements Function0<Integer> {
    @Override
    public final Integer invoke() {
        return PxConverter.toPixels(8);
    }
}
