package com.alrivik.feature.player.clouddrvie

/**
 * 收集itemStore的事件流，交由PlayerEventCollector处理
 */
suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectPlayerState(player: CDMediaPlayer): Nothing =
    itemStore.effectFlow.collect(PlayerEventCollector(this, player))
