package app.db

import callback.BooleanCallback

internal class CachedItemInsertNotifier : BooleanCallback {
  /**
   * Tells listeners that the PodCastCachedItem table changed after an insert.
   */
  override fun invoke(it: Any?): Any? {
    it as BooleanCallback
    it.invoke("PodCastCachedItem")
    return kotlin.Unit
  }
}
