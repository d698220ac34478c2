package asset.cache

import app.functions.BooleanCallback

// Reports the table affected by the query.
class EmitAssetCacheKey : BooleanCallback<Any?, Any?> {
    /**
     * Sends "asset_cache" to the callback, which must be a BooleanCallback.
     */
    override fun invoke(emit: Any?) {
        (emit as BooleanCallback<Any?, Any?>)("asset_cache")
    }
}
