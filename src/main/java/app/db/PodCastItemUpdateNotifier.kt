package app.db

import callback.BooleanCallback

internal class PodCastItemUpdateNotifier : BooleanCallback {
  /**
   * Tells listeners that the PodCastItem table changed after an update.
   */
  override fun invoke(it: Any?): Any? {
    it as BooleanCallback
    it.invoke("PodCastItem")
    return kotlin.Unit
  }
}
