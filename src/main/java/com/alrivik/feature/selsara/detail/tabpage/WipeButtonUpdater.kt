/*
 * Reflects the wipe-write flag on the handwriting-remove button through its selected state and
 * tint, and shows vipIcon only while wiping is on and CameraMemberHelper reports no valid
 * membership. Either view may be null, and then that view is skipped.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.view.View
import com.alrivik.feature.study.main.member.CameraMemberHelper
import kotlinx.coroutines.flow.FlowCollector

internal class WipeButtonUpdater(private val page: ImageTabPage) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        page.btnHandwriteRemove?.isSelected = value
        if (value) {
            // The literal is larger than Int.MAX_VALUE and so is typed Long; toInt keeps its 32
            // bits as the ARGB Int that setColorFilter takes.
            page.btnHandwriteRemove?.setColorFilter(0xFF0D53FF.toInt())
            if (!CameraMemberHelper.isMemberValid()) {
                page.vipIcon?.visibility = View.VISIBLE
            } else {
                page.vipIcon?.visibility = View.GONE
            }
        } else {
            // Turning wiping off always hides vipIcon, whatever the membership state.
            page.btnHandwriteRemove?.clearImageFilter()
            page.vipIcon?.visibility = View.GONE
        }
    }
}
