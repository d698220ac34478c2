package asset.cache

import app.functions.BooleanCallback

// Emits the "asset_detail_cache" key to the given callback.
class AssetDetailCacheEmitterOne : BooleanCallback<Any?, Any?> {
  /**
   * The argument must itself be a BooleanCallback, or the cast throws ClassCastException.
   */
  override fun invoke(p1: Any?): Any? {
    (p1 as BooleanCallback<Any?, Any?>).invoke("asset_detail_cache")
    return Unit
  }
}
