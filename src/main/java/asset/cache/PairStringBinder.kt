package asset.cache

import data.sql.ValueListener
import data.sql.callback.BooleanCallback

// Binds two string arguments to a prepared statement.
public class PairStringBinder(
  public val first: String,
  public val second: String
) : BooleanCallback {
  /**
   * The statement must be a ValueListener, or the cast throws. Indexes are zero-based: first goes
   * to 0, second to 1.
   */
  override fun invoke(statement: Any?): Any? {
     (statement as ValueListener)
    statement.onStringValue(0, this.first)
    statement.onStringValue(1, this.second)
    return Unit
  }
}
