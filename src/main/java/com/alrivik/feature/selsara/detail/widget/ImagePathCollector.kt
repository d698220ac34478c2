/*
 * Flow collector that passes each emitted image path, null included, to
 * AssetGridItemView.showImage.
 */
package com.alrivik.feature.selsara.detail.widget

import kotlinx.coroutines.flow.FlowCollector

/**
 * 路径收集器
 */
internal class ImagePathCollector(private val view: AssetGridItemView) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        view.showImage(value)
    }
}
