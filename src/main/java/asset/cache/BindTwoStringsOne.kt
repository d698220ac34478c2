package asset.cache

import callbacks.BooleanCallback
import data.sql.ValueListener

// Binds the captured values to the statement's first two parameters.
class BindTwoStringsOne(
  @JvmField val firstValue: String,
  @JvmField val secondValue: String,
) : BooleanCallback {
  /**
   * Indexes are zero-based here, so firstValue fills slot 0 and secondValue slot 1.
   */
  override fun invoke(p1: Any?): Any? {
    (p1 as ValueListener).onStringValue(0, firstValue)
    (p1).onStringValue(1, secondValue)
    return Unit
  }
}
