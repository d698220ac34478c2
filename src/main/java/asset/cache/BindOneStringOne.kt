package asset.cache

import callbacks.BooleanCallback
import data.sql.ValueListener

// Binds the captured value to the statement's first parameter.
class BindOneStringOne(
  @JvmField val value: String,
) : BooleanCallback {
  /**
   * Slot 0 is the first parameter, since indexes here are zero-based.
   */
  override fun invoke(p1: Any?): Any? {
    (p1 as ValueListener).onStringValue(0, value)
    return Unit
  }
}
