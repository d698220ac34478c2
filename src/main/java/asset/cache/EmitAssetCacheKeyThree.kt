package asset.cache

import callback.BooleanCallback

// Reports the table affected by the query.
class EmitAssetCacheKeyThree : BooleanCallback {
    /**
     * Emits "asset_cache". The argument must be a BooleanCallback, or the cast throws.
     */
    override fun invoke(emit: Any?) {
        (emit as BooleanCallback)("asset_cache")
    }
}
