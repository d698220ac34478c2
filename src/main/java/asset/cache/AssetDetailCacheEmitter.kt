package asset.cache

import data.sql.callback.BooleanCallback

// Reports the table touched by a query.
public class AssetDetailCacheEmitter() : BooleanCallback {
  /**
   * Passes the table name asset_detail_cache to the given callback. Any other argument type fails
   * the cast.
   */
  override fun invoke(emit: Any?): Any? {
     (emit as BooleanCallback)
    emit.invoke("asset_detail_cache")
    return Unit
  }
}
