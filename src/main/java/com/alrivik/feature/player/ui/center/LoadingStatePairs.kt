package com.alrivik.feature.player.ui.center

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps item state into a pair of (loading, bufferPercent).
 */
internal fun Flow<CloudPlayerItemState>.loadingStatePairs(): Flow<Pair<Boolean, Int>> =
    map { it.loadingStatus to it.bufferPercent }
