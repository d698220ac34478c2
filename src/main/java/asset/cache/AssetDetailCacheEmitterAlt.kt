package asset.cache

import data.sql.callback.BooleanCallback

public class AssetDetailCacheEmitterAlt() : BooleanCallback {
  /**
   * Passes the table name asset_detail_cache to the given callback. The argument must itself be a
   * BooleanCallback.
   */
  override fun invoke(emit: Any?): Any? {
     (emit as BooleanCallback)
    emit.invoke("asset_detail_cache")
    return Unit
  }
}
