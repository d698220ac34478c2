package asset.cache

import data.sql.callback.BooleanCallback

public class AssetCacheEmitter() : BooleanCallback {
  /**
   * Passes the table name asset_cache, not asset_detail_cache, to the given callback.
   */
  override fun invoke(emit: Any?): Any? {
     (emit as BooleanCallback)
    emit.invoke("asset_cache")
    return Unit
  }
}
