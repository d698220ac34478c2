/*
 * Adds the time the current subtitle has been in use, which is now minus its startUseTime, to a
 * running total. AI subtitles go to ixvaTecUseTime and to a per-source-language map, and other
 * subtitles go to subtitleUseTime. With no current subtitle, every total stays the same.
 */
package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

internal class SubtitleUseTimeReducer() : MviReducer<CloudPlayerItemState> {
    override fun reducer(oldState: CloudPlayerItemState): CloudPlayerItemState {
        // The clock is read once, so the total and the map entry get the same amount; for example,
        // startUseTime 1000 and now 4000 add 3000 to each.
        val now = System.currentTimeMillis()
        val oldS = oldState as CloudPlayerItemState
        val subtitle = oldS.subtitleState.curSubtitleInfo
        var subtitleUseTime = oldS.subtitleState.subtitleUseTime
        var ixvaTecUseTime = oldS.subtitleState.ixvaTecUseTime
        var ixvaTecSourceLangUseTimeMap = oldS.subtitleState.ixvaTecSourceLangUseTimeMap

        subtitle?.let {
            if (it.isAI) {
                ixvaTecUseTime += (now - it.startUseTime)
                // Writes into a copy of the map; a null source language
                // is also used as a key.
                ixvaTecSourceLangUseTimeMap = ixvaTecSourceLangUseTimeMap.toMutableMap()
                (ixvaTecSourceLangUseTimeMap as MutableMap<String?, Long>).put(
                    it.aiInfo?.sourceLanguage,
                    (ixvaTecSourceLangUseTimeMap[it.aiInfo?.sourceLanguage]
                        ?: 0L) + (now - it.startUseTime)
                )
            } else {
                subtitleUseTime += (now - it.startUseTime)
            }
        }

        return oldS.copy(
            subtitleState = oldS.subtitleState.copy(
                subtitleUseTime = subtitleUseTime,
                ixvaTecUseTime = ixvaTecUseTime,
                ixvaTecSourceLangUseTimeMap = ixvaTecSourceLangUseTimeMap,
            )
        )
    }
}
