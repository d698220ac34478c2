package asset.cache

import data.sql.ValueListener
import data.sql.callback.BooleanCallback

public class TripleStringBinder(
  public val first: String,
  public val second: String,
  public val third: String
) : BooleanCallback {
  /**
   * Binds first to 0, second to 1 and third to 2. The statement must be a ValueListener, or the
   * cast throws.
   */
  override fun invoke(statement: Any?): Any? {
     (statement as ValueListener)
    statement.onStringValue(0, this.first)
    statement.onStringValue(1, this.second)
    statement.onStringValue(2, this.third)
    return Unit
  }
}
