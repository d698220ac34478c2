package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

// Binds the captured values to the statement's first two parameters.
class BindTwoStringsTwo(
  @JvmField val firstValue: String,
  @JvmField val secondValue: String,
) : BooleanCallback<Any?, Any?> {
  /**
   * Indexes are zero-based, so firstValue fills slot 0 and secondValue slot 1.
   */
  override fun invoke(p1: Any?): Any? {
    (p1 as ValueListener).bindString(0, firstValue)
    (p1).bindString(1, secondValue)
    return Unit
  }
}
