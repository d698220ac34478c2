/*
 * Builds a PodCastItem from nine column values, passing each argument to the constructor in the
 * same order. queryAllPodCast wraps it in PodCastItemRowMapper, which supplies the values of each
 * cursor row.
 */
package app.db

import kotlin.Function9 as NineArgFunction

internal class PodCastItemMapper : NineArgFunction<Long, String, String, String?, String?, String?, Long?,
    Long?, Long?, PodCastItem> {
  override fun invoke(
    id: Long,
    album_id: String,
    track_id: String,
    title: String?,
    imgUrl: String?,
    description: String?,
    duration: Long?,
    updateTime: Long?,
    playerProgress: Long?,
  ): PodCastItem = PodCastItem(
    id,
    album_id,
    track_id,
    title,
    imgUrl,
    description,
    duration,
    updateTime,
    playerProgress
  )
}
