/*
 * Runs the SQL for the PodCastItem table. Deletes and progress updates are keyed by the album_id
 * and track_id pair, inserts add a new row, and a select reads every row. Each write executes
 * through the driver with a binder for its placeholders. It then calls notifyQueries with a
 * notifier naming PodCastItem, so any Query registered on that table is told to re-run.
 * queryAllPodCast builds such a Query, turning rows into objects through PodCastItemRowMapper and
 * PodCastItemMapper.
 */
package app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver as Driver

class PodCastQueries(
  driver: Driver,
) : TransacterImpl(driver) {
  public fun deleteItem(album_id: String, track_id: String) {
    // A pair that matches no row deletes nothing, but the notify below still runs.
    driver.execute(286539894, """DELETE FROM PodCastItem WHERE album_id=? AND track_id=?""", 2,
        PodCastItemDeleteBinder(album_id, track_id))
    notifyQueries(286539894, PodCastItemDeleteNotifier())
  }

  public fun insertItem(
    album_id: String,
    track_id: String,
    title: String?,
    imgUrl: String?,
    description: String?,
    duration: Long?,
    updateTime: Long?,
    playerProgress: Long?,
  ) {
    // The id is passed as NULL, so eight values are bound, in parameter order.
    driver.execute(-1189692059, """
    |INSERT INTO PodCastItem(
    |            id,
    |            album_id,
    |            track_id,
    |            title,
    |            imgUrl,
    |            description,
    |            duration,
    |            updateTime,
    |            playerProgress)
    |            VALUES(NULL,?,?,?,?,?,?,?,?)
    """.trimMargin(), 8, PodCastItemInsertBinder(album_id, track_id, title, imgUrl, description,
        duration, updateTime, playerProgress))
    notifyQueries(-1189692059, PodCastItemInsertNotifier())
  }

  public fun queryAllPodCast(): Query<PodCastItem> {
    // A new mapper is made on each call and wrapped for reading rows.
    var mapper = PodCastItemMapper()
    return Query(755064946, arrayOf("PodCastItem"), driver, "PodCastItem.sq", "queryAllPodCast",
        """SELECT PodCastItem.id, PodCastItem.album_id, PodCastItem.track_id, PodCastItem.title, PodCastItem.imgUrl, PodCastItem.description, PodCastItem.duration, PodCastItem.updateTime, PodCastItem.playerProgress FROM PodCastItem""",
        PodCastItemRowMapper(mapper))
  }

  public fun updatePlayerProgress(
    playerProgress: Long?,
    album_id: String,
    track_id: String,
  ) {
    // There are three placeholders: the new progress, then the album and track keys. A null
    // progress binds as null.
    driver.execute(-1013997968, """
    |UPDATE PodCastItem
    |SET playerProgress = ?
    |WHERE album_id=? AND track_id=?
    """.trimMargin(), 3, PlayerProgressUpdateBinder(playerProgress, album_id, track_id))
    // The notify runs even when no row matched.
    notifyQueries(-1013997968, PodCastItemUpdateNotifier())
  }
}
