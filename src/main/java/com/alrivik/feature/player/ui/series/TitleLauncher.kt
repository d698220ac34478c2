/*
 * While the lifecycle is RESUMED, this shows each distinct title from the item store's state in
 * the top bar's title view, restarting collection on every resume.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class TitleLauncher(private val manipulator: SeriesMiniManipulator) {
    suspend fun run(): Unit = manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        manipulator.itemStore.itemStateFlow()
            .map { (it as CloudPlayerItemState).title }
            .distinctUntilChanged()
            .collect {
                manipulator.topBarView.titleView.text = it
                // isSelected is set after each new text; on a TextView with marquee ellipsizing,
                // selection is what starts the scrolling.
                manipulator.topBarView.titleView.isSelected = true
            }
    }
}
