package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

// Binds the captured values to the statement's first three parameters.
class BindThreeStringsOne(
  @JvmField val firstValue: String,
  @JvmField val secondValue: String,
  @JvmField val thirdValue: String,
) : BooleanCallback<Any?, Any?> {
  /**
   * Indexes are zero-based, so the three values fill slots 0, 1 and 2 in order.
   */
  override fun invoke(p1: Any?): Any? {
    (p1 as ValueListener).bindString(0, firstValue)
    (p1).bindString(1, secondValue)
    (p1).bindString(2, thirdValue)
    return Unit
  }
}
