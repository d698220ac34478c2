/*
 * Invokes the argument as a callback with "asset_detail_cache" and returns Unit; other argument
 * types throw.
 */
package asset.cache

import app.functions.BooleanCallback

public class AssetDetailCacheEmitterAlt() : BooleanCallback<Any?, Any?> {
  override fun invoke(emit: Any?): Any? {
     (emit as BooleanCallback<Any?, Any?>)
    emit.invoke("asset_detail_cache")
    return Unit
  }
}
