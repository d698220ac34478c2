/*
 * Feeds every effect from itemStore into a ResumedEventCollector, which also receives the caller's
 * coroutine scope.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.CoroutineScope

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectResumedEvents(player: CDMediaPlayer, scope: CoroutineScope): Nothing =
    itemStore.effectFlow.collect(ResumedEventCollector(this, player, scope))
