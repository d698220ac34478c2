package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The state's canCompare flag for every state (ImageTabPageStateCollector dims the compare icon on false). */
internal fun Flow<AssetEditState>.mapToBoolean6(): Flow<Boolean> = flow {
    this@mapToBoolean6.collect(CanCompareMapCollector(this))
}
