package app.db

import callback.BooleanCallback

internal class PodCastItemInsertNotifier : BooleanCallback {
  /**
   * Tells listeners that the PodCastItem table changed after an insert.
   */
  override fun invoke(it: Any?): Any? {
    it as BooleanCallback
    it.invoke("PodCastItem")
    return kotlin.Unit
  }
}
