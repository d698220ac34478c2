/*
 * Values go to parameter indexes 0 and 1 in constructor order, so the statement's placeholders
 * must take first before second; the argument must be a SqlPreparedStatement.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

// Binds two string arguments to a prepared statement.
public class PairStringBinder(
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
