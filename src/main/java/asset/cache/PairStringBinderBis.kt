/*
 * Casts its argument to SqlPreparedStatement, binds the two non-null strings at indexes 0 and 1,
 * and returns Unit.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

public class PairStringBinderBis(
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
