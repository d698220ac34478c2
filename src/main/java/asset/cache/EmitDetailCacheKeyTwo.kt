package asset.cache

import app.functions.BooleanCallback

// Reports the table affected by the query.
class EmitDetailCacheKeyTwo : BooleanCallback<Any?, Any?> {
    /**
     * Sends "asset_detail_cache" to the callback, which must be a BooleanCallback.
     */
    override fun invoke(emit: Any?) {
        (emit as BooleanCallback<Any?, Any?>)("asset_detail_cache")
    }
}
