/*
 * Reports the end of a screen drag seek with history, using the page and item stores and the
 * "screen" and "drag" labels.
 */
package com.alrivik.feature.player.ui

import app.cloudvideo.create
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

internal class ScreenDragSeekReporter(private val manipulator: Manipulator) {
    suspend fun run() {
        KmpVideoUtStatHelper.reportSeekEndWithHistory(create(manipulator.pageStore, manipulator.itemStore), "screen", "drag")
    }
}
