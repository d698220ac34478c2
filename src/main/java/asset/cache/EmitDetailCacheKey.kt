package asset.cache

import callback.BooleanCallback

// Reports the table affected by the query.
class EmitDetailCacheKey : BooleanCallback {
    /**
     * Passes the table name to the supplied callback, which must be a BooleanCallback.
     */
    override fun invoke(emit: Any?) {
        (emit as BooleanCallback)("asset_detail_cache")
    }
}
