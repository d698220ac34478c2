package app.db

import app.cash.sqldelight.a_2
import app.cash.sqldelight.b_2
import app.cash.sqldelight.i_2
import callback.ThreeArgFunction
import data.sql.Driver

class PodCastCachedQueries(
  driver: Driver,
) : i_2(driver) {
  /**
   * Deletes by primary key; a missing id changes no rows.
   */
  public fun deleteCachedItem(id: Long) {
    g().execute(-1074532412, """DELETE FROM PodCastCachedItem WHERE id=?""", 1,
        DeleteCachedItemBinder(id))
    // Notifies listeners only after the statement has been executed, so queries rerun on current
    // data.
    h(-1074532412, CachedItemDeleteNotifier())
  }

  /**
   * Id is passed as NULL so the database assigns a new one; each call adds a new row.
   */
  public fun insertCachedItem(cached_map: String?, update_time: Long?) {
    g().execute(587418227, """
    |INSERT INTO PodCastCachedItem(
    |            id,
    |            cached_map,
    |            update_time)
    |            VALUES(NULL,?,?)
    """.trimMargin(), 2, CachedItemInsertBinder(cached_map, update_time))
    h(587418227, CachedItemInsertNotifier())
  }

  public fun queryCachedSorted(): a_2<PodCastCachedItem> =
      queryCachedSorted(::PodCastCachedItem)

  /**
   * Returns every row with no ORDER BY, so row order is not guaranteed despite the name.
   */
  private fun queryCachedSorted(mapper: ThreeArgFunction<Long, String?, Long?, PodCastCachedItem>):
      a_2<PodCastCachedItem> = b_2.b(-1604008641, arrayOf("PodCastCachedItem"), g(),
      "PodCastCachedPos.sq", "queryCachedSorted",
      """SELECT PodCastCachedItem.id, PodCastCachedItem.cached_map, PodCastCachedItem.update_time FROM PodCastCachedItem""",
      CachedItemRowMapper(mapper))
}
