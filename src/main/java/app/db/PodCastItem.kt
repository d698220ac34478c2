/*
 * Holds one PodCastItem row. album_id and track_id are its only text fields that can't be null.
 */
package app.db

data class PodCastItem(
  val id: Long,
  val album_id: String,
  val track_id: String,
  val title: String?,
  val imgUrl: String?,
  val description: String?,
  val duration: Long?,
  val updateTime: Long?,
  val playerProgress: Long?,
)
