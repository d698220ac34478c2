package asset.cache

import callbacks.BooleanCallback

// Emits the "asset_cache" key to the given callback.
class AssetCacheEmitterFive : BooleanCallback {
  /**
   * The argument must itself be a BooleanCallback, or the cast throws ClassCastException.
   */
  override fun invoke(p1: Any?): Any? {
    (p1 as callbacks.BooleanCallback).invoke("asset_cache")
    return Unit
  }
}
