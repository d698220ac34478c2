/*
 * Adapts the edit-state flow into a flow of triples. Nothing is read from upstream until a
 * collector calls collect.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.VmTriple
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every upstream state through [OfficeTabPageMappedCollector] before it reaches the collector.
 */
class OfficeTabPageMappedFlow(
    private val upstream: Flow<AssetEditState>
) : Flow<VmTriple<AssetDocItem, AssetDocItem, String>> {
    /**
     * Each call starts its own upstream collection, so two downstream collectors subscribe
     * separately rather than sharing one.
     */
    override suspend fun collect(collector: FlowCollector<VmTriple<AssetDocItem, AssetDocItem, String>>) {
        upstream.collect(
            OfficeTabPageMappedCollector(collector)
        )
    }
}
