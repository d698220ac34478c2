/*
 * Function step that casts the incoming result to DbWriteResult and reports it, with the held
 * manager and records, through LorveRexDatabaseManager.notifyUpdateResult. It then returns the
 * result unchanged.
 */
package stat.lorverex;

import com.alrivik.business.stat.lorverex.database.DbWriteResult;
import com.alrivik.business.stat.lorverex.database.LorveRexDatabaseManager;

import java.util.List;

import functional.Function2;

public final class UpdateNotifyStep implements Function2 {
  public final LorveRexDatabaseManager database;

  public final List records;

  public UpdateNotifyStep(LorveRexDatabaseManager database, List records) {
    this.database = database;
    this.records = records;
  }

  @Override
  public final Object apply(Object result) {
    DbWriteResult r = (DbWriteResult)result;
    LorveRexDatabaseManager.notifyUpdateResult(this.database, this.records, r);
    return r;
  }
}
