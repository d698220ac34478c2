/*
 * Runs the SQL for the PodCastCachedItem table: a delete by id, an insert and a full select. Each
 * write executes through the driver with a binder that fills the placeholders. It then calls
 * notifyQueries with a notifier that names PodCastCachedItem, so any Query on that table is told
 * to re-run.
 */
package app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import kotlin.Function3 as ThreeArgFunction
import app.cash.sqldelight.db.SqlDriver as Driver

class PodCastCachedQueries(
  driver: Driver,
) : TransacterImpl(driver) {
  public fun deleteCachedItem(id: Long) {
    // The same identifier goes to execute and notifyQueries, and 1 is the placeholder count.
    driver.execute(-1074532412, """DELETE FROM PodCastCachedItem WHERE id=?""", 1,
        DeleteCachedItemBinder(id))
    notifyQueries(-1074532412, CachedItemDeleteNotifier())
  }

  public fun insertCachedItem(cached_map: String?, update_time: Long?) {
    // The id is given as NULL, so only two values are bound.
    driver.execute(587418227, """
    |INSERT INTO PodCastCachedItem(
    |            id,
    |            cached_map,
    |            update_time)
    |            VALUES(NULL,?,?)
    """.trimMargin(), 2, CachedItemInsertBinder(cached_map, update_time))
    notifyQueries(587418227, CachedItemInsertNotifier())
  }

  /**
   * The public form fixes the mapper to the PodCastCachedItem constructor.
   */
  public fun queryCachedSorted(): Query<PodCastCachedItem> =
      queryCachedSorted(::PodCastCachedItem)

  private fun queryCachedSorted(mapper: ThreeArgFunction<Long, String?, Long?, PodCastCachedItem>):
      Query<PodCastCachedItem> = Query(-1604008641, arrayOf("PodCastCachedItem"), driver,
      "PodCastCachedPos.sq", "queryCachedSorted",
      """SELECT PodCastCachedItem.id, PodCastCachedItem.cached_map, PodCastCachedItem.update_time FROM PodCastCachedItem""",
      CachedItemRowMapper(mapper))
}
