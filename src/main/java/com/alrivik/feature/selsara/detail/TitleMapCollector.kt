/*
 * Emits each state's fileName, replacing null with an empty string so the title collector always
 * receives a non-null String.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.FlowCollector

class TitleMapCollector(private val collector: FlowCollector<String>) : FlowCollector<AssetEditState> {
    override suspend fun emit(value: AssetEditState) {
        collector.emit(value.fileName ?: "")
    }
}
