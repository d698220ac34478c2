package asset.cache

import functions.BooleanCallback

/**
 * Passes the table name "asset_detail_cache" to the given callback.
 */
class AssetDetailCacheEmitterTwo2 : BooleanCallback {
    override fun invoke(emit: Any?): Any? {
        emit as BooleanCallback
        emit("asset_detail_cache")
        return Unit
    }
}
