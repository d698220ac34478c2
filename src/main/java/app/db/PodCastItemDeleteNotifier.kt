package app.db

import callback.BooleanCallback

internal class PodCastItemDeleteNotifier : BooleanCallback {
  /**
   * Tells listeners that the PodCastItem table changed after a delete.
   */
  override fun invoke(it: Any?): Any? {
    it as BooleanCallback
    it.invoke("PodCastItem")
    return kotlin.Unit
  }
}
