/*
 * Updates the page for the emitted image style. The read-book button is selected and tinted only
 * for READING, and the reading, normal and grid lists are each shown only for their matching
 * style.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.view.View
import com.bririlin.scank.feature.assetedit.ImageStyle
import kotlinx.coroutines.flow.FlowCollector

class ReadBookModeCollector(
    private val page: ImageTabPage,
) : FlowCollector<ImageStyle> {
    override suspend fun emit(value: ImageStyle) {
        val isReading = value == ImageStyle.READING
        page.btnReadBookMode.isSelected = isReading
        if (isReading) {
            // 0xFF0D53FF
            page.btnReadBookMode.setColorFilter(-15903745)
        } else {
            page.btnReadBookMode.clearImageFilter()
        }
        // GONE rather than INVISIBLE means hidden lists take no layout space; a style matching
        // none of the three leaves all lists gone.
        page.rvReadImgList.visibility = if (isReading) View.VISIBLE else View.GONE
        page.normalModeListLayout.visibility = if (value == ImageStyle.NORMAL) View.VISIBLE else View.GONE
        page.rvGridImgList.visibility = if (value == ImageStyle.GRID) View.VISIBLE else View.GONE
    }
}
