/*
 * Feeds the store's state, narrowed to its image style, into ReadBookModeCollector so the page's
 * list layout follows the style.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow

class ImageStyleBinder(
    private val page: ImageTabPage,
) {
    suspend fun bind() {
        val imageStyleFlow = ImageStyleFlow(page.store.state)
        collectFlow(imageStyleFlow, ReadBookModeCollector(page))
    }
}
