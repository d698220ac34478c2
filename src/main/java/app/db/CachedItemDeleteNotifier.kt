package app.db

import callback.BooleanCallback

internal class CachedItemDeleteNotifier : BooleanCallback {
  /**
   * Tells listeners that the PodCastCachedItem table changed.
   */
  override fun invoke(it: Any?): Any? {
    it as BooleanCallback
    it.invoke("PodCastCachedItem")
    return kotlin.Unit
  }
}
