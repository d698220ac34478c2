package asset.cache

import data.sql.ValueListener
import data.sql.callback.BooleanCallback

public class LongLongStringBinder(
  public val first: Long?,
  public val second: Long?,
  public val third: String
) : BooleanCallback {
  /**
   * Binds first to 0, second to 1 and third to 2. The two longs may be null, and are passed
   * through as they are.
   */
  override fun invoke(statement: Any?): Any? {
     (statement as ValueListener)
    statement.onLongValue(0, this.first)
    statement.onLongValue(1, this.second)
    statement.onStringValue(2, this.third)
    return Unit
  }
}
