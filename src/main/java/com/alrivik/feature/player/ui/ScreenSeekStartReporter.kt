/*
 * Reports the start of a screen seek with history from the page and item stores. It then calls
 * initRunnable on the manipulator.
 */
package com.alrivik.feature.player.ui

import app.cloudvideo.create
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

internal class ScreenSeekStartReporter(private val manipulator: Manipulator) {
    suspend fun run() {
        KmpVideoUtStatHelper.reportSeekStartWithHistory(create(manipulator.pageStore, manipulator.itemStore), "screen")
        // This runs only after the suspending report returns.
        manipulator.initRunnable()
    }
}
