package app.db

import kotlin.Function1 as BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

internal class PodCastItemInsertBinder(
  private val album_id: String,
  private val track_id: String,
  private val title: String?,
  private val imgUrl: String?,
  private val description: String?,
  private val duration: Long?,
  private val updateTime: Long?,
  private val playerProgress: Long?,
) : BooleanCallback<ValueListener, Unit> {
  /**
   * Parameter indexes follow the order of the eight placeholders in the INSERT; id is left NULL.
   */
  override fun invoke(it: ValueListener) {
    it.bindString(0, album_id)
    it.bindString(1, track_id)
    it.bindString(2, title)
    it.bindString(3, imgUrl)
    it.bindString(4, description)
    it.bindLong(5, duration)
    it.bindLong(6, updateTime)
    it.bindLong(7, playerProgress)
  }
}
