package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

// Binds the captured value to the statement's first parameter.
class BindOneStringTwo(
  @JvmField val value: String,
) : BooleanCallback<Any?, Any?> {
  /**
   * Slot 0 is the first parameter, since indexes here are zero-based.
   */
  override fun invoke(p1: Any?): Any? {
    (p1 as ValueListener).bindString(0, value)
    return Unit
  }
}
