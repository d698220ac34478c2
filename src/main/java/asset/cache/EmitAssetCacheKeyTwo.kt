package asset.cache

import callback.BooleanCallback

// Reports the table affected by the query.
class EmitAssetCacheKeyTwo : BooleanCallback {
    /**
     * Sends "asset_cache" to the supplied callback, which must be a BooleanCallback.
     */
    override fun invoke(emit: Any?) {
        (emit as BooleanCallback)("asset_cache")
    }
}
