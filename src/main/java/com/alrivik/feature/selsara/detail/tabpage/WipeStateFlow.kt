package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The page states the handwriting-wipe button follows. */
internal fun Store<AssetEditState>.wipeStateFlow(): Flow<AssetEditState> = stateFlow()

/** Whether handwriting wipe is on, per state (what WipeButtonUpdater shows, as WipeStateBinder maps it). */
internal fun Flow<AssetEditState>.mappedWipeState(): Flow<Boolean> = map { it.useWipeWrite }
