package asset.cache

import app.functions.BooleanCallback

// Reports the table touched by a query.
public class AssetDetailCacheEmitter() : BooleanCallback<Any?, Any?> {
  /**
   * Passes the table name asset_detail_cache to the given callback. Any other argument type fails
   * the cast.
   */
  override fun invoke(emit: Any?): Any? {
     (emit as BooleanCallback<Any?, Any?>)
    emit.invoke("asset_detail_cache")
    return Unit
  }
}
