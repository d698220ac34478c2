/*
 * Function step that takes a database write result and hands it, with the held manager and record
 * list, to LorveRexDatabaseManager.notifyDeleteResult. It then returns the same object unchanged,
 * and the cast throws ClassCastException if the input is not a DbWriteResult.
 */
package stat.lorverex;

import com.alrivik.business.stat.lorverex.database.DbWriteResult;
import com.alrivik.business.stat.lorverex.database.LorveRexDatabaseManager;

import java.util.List;

import functional.Function2;

public final class DeleteNotifyStep implements Function2 {
  public final LorveRexDatabaseManager database;

  public final List records;

  public DeleteNotifyStep(LorveRexDatabaseManager database, List records) {
      this.database = database;
      this.records = records;
  }

  @Override
  public final Object apply(Object result) {
    LorveRexDatabaseManager.notifyDeleteResult(database, records, (DbWriteResult)result);
    return result;
  }
}
