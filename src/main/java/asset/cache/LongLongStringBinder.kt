/*
 * Binds two nullable longs and one string to parameters 0, 1 and 2 of a SQLDelight prepared
 * statement, in constructor order, then returns Unit.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

public class LongLongStringBinder(
  public val first: Long?,
  public val second: Long?,
  public val third: String
) : BooleanCallback<Any?, Any?> {
  override fun invoke(statement: Any?): Any? {
     (statement as ValueListener)
    statement.bindLong(0, this.first)
    statement.bindLong(1, this.second)
    statement.bindString(2, this.third)
    return Unit
  }
}
