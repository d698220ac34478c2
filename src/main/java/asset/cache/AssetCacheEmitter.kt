/*
 * Calls the argument, which must be a callback, with "asset_cache" and returns Unit.
 */
package asset.cache

import app.functions.BooleanCallback

public class AssetCacheEmitter() : BooleanCallback<Any?, Any?> {
  override fun invoke(emit: Any?): Any? {
     (emit as BooleanCallback<Any?, Any?>)
    emit.invoke("asset_cache")
    return Unit
  }
}
