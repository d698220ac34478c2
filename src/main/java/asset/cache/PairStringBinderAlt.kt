package asset.cache

import data.sql.ValueListener
import data.sql.callback.BooleanCallback

public class PairStringBinderAlt(
  public val first: String,
  public val second: String
) : BooleanCallback {
  /**
   * Binds first to index 0 and second to index 1. A non-ValueListener statement throws on the
   * cast.
   */
  override fun invoke(statement: Any?): Any? {
     (statement as ValueListener)
    statement.onStringValue(0, this.first)
    statement.onStringValue(1, this.second)
    return Unit
  }
}
