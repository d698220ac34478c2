/*
 * Calls the passed-in callback once with the key "asset_cache"; a non-callback argument fails the
 * cast.
 */
package asset.cache

import app.functions.BooleanCallback

class AssetCacheEmitterFour2 : BooleanCallback<Any?, Any?> {
    override fun invoke(emit: Any?): Any? {
        emit as BooleanCallback<Any?, Any?>
        emit("asset_cache")
        return Unit
    }
}
