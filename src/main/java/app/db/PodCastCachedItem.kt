/*
 * Holds one PodCastCachedItem row, in the column order the row mapper reads.
 */
package app.db

data class PodCastCachedItem(
  val id: Long,
  val cached_map: String?,
  val update_time: Long?,
)
