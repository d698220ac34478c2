/*
 * Binds first to parameter 0 and second to parameter 1 of the SqlPreparedStatement it receives,
 * then returns Unit.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

public class PairStringBinderAlt(
  public val first: String,
  public val second: String
) : BooleanCallback<Any?, Any?> {
  override fun invoke(statement: Any?): Any? {
     (statement as ValueListener)
    statement.bindString(0, this.first)
    statement.bindString(1, this.second)
    return Unit
  }
}
