package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Collections that run only while the layout is resumed: the resize mode and the play position.
 */
internal suspend fun collectStateChangeResumedBlock(
    layout: CDMediaPlayer.MediaPlayerItemLayout,
    player: CDMediaPlayer,
) = coroutineScope {
    launch { CollectStateChange71(layout)() }
    launch { CollectStateChangeBlock(layout).execute() }
}
