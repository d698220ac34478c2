/*
 * Maps item state to video errors and hands them to VideoErrorCollector, collecting only while the
 * lifecycle is RESUMED.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun Manipulator.observeVideoErrors() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.itemStateFlow()
            .mapVideoErrors()
            .collectFlow(VideoErrorCollector(this@observeVideoErrors))
    }
}
