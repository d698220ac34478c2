/*
 * Binds three non-null strings to parameters 0, 1 and 2 of a SqlPreparedStatement in constructor
 * order and returns Unit; any other argument type throws ClassCastException.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

public class TripleStringBinder(
  public val first: String,
  public val second: String,
  public val third: String
) : BooleanCallback<Any?, Any?> {
  override fun invoke(statement: Any?): Any? {
     (statement as ValueListener)
    statement.bindString(0, this.first)
    statement.bindString(1, this.second)
    statement.bindString(2, this.third)
    return Unit
  }
}
