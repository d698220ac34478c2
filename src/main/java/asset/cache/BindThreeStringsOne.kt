package asset.cache

import callbacks.BooleanCallback
import data.sql.ValueListener

// Binds the captured values to the statement's first three parameters.
class BindThreeStringsOne(
  @JvmField val firstValue: String,
  @JvmField val secondValue: String,
  @JvmField val thirdValue: String,
) : BooleanCallback {
  /**
   * Indexes are zero-based, so the three values fill slots 0, 1 and 2 in order.
   */
  override fun invoke(p1: Any?): Any? {
    (p1 as ValueListener).onStringValue(0, firstValue)
    (p1).onStringValue(1, secondValue)
    (p1).onStringValue(2, thirdValue)
    return Unit
  }
}
