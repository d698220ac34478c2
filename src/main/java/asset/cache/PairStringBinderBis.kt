package asset.cache

import data.sql.ValueListener
import data.sql.callback.BooleanCallback

public class PairStringBinderBis(
  public val first: String,
  public val second: String
) : BooleanCallback {
  /**
   * Same binding as PairStringBinder: first goes to index 0, second to index 1. Both are non-null.
   */
  override fun invoke(statement: Any?): Any? {
     (statement as ValueListener)
    statement.onStringValue(0, this.first)
    statement.onStringValue(1, this.second)
    return Unit
  }
}
