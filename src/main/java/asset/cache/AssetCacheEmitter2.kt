package asset.cache

import functions.BooleanCallback

/**
 * Passes the table name "asset_cache" to the given callback, presumably to signal that table
 * changed.
 */
class AssetCacheEmitter2 : BooleanCallback {
    override fun invoke(emit: Any?): Any? {
        emit as BooleanCallback
        emit("asset_cache")
        return Unit
    }
}
