/*
 * Casts the argument to a callback, calls it once with "asset_detail_cache", then returns Unit.
 */
package asset.cache

import app.functions.BooleanCallback

class AssetDetailCacheEmitter2 : BooleanCallback<Any?, Any?> {
    override fun invoke(emit: Any?): Any? {
        emit as BooleanCallback<Any?, Any?>
        emit("asset_detail_cache")
        return Unit
    }
}
