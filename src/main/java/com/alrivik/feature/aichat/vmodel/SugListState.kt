/*
 * Models the suggestion list as one of four states: idle, empty, image suggestions or function
 * items, each list state carrying its items.
 */
package com.alrivik.feature.aichat.vmodel

import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.function.FunctionItem

sealed class SugListState {
    object Idle : SugListState()

    object Empty : SugListState()

    class ImageSugList(
        val imageSugs: List<ImageSugData>,
    ) : SugListState()

    class FunctionList(val functions: List<FunctionItem>) : SugListState()
}
