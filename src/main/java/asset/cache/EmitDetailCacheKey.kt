package asset.cache

import app.functions.BooleanCallback

// Reports the table affected by the query.
class EmitDetailCacheKey : BooleanCallback<Any?, Any?> {
    /**
     * Passes the table name to the supplied callback, which must be a BooleanCallback.
     */
    override fun invoke(emit: Any?) {
        (emit as BooleanCallback<Any?, Any?>)("asset_detail_cache")
    }
}
