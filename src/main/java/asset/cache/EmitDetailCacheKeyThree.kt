package asset.cache

import app.functions.BooleanCallback

// Reports the table affected by the query.
class EmitDetailCacheKeyThree : BooleanCallback<Any?, Any?> {
    /**
     * Emits "asset_detail_cache". The argument must be a BooleanCallback, or the cast throws.
     */
    override fun invoke(emit: Any?) {
        (emit as BooleanCallback<Any?, Any?>)("asset_detail_cache")
    }
}
