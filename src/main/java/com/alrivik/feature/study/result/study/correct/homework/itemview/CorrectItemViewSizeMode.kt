/*
 * Three size classes for an item view, chosen in AbsCorrectItemView from its laid-out height.
 */
package com.alrivik.feature.study.result.study.correct.homework.itemview

enum class CorrectItemViewSizeMode {
    NORMAL,
    MIDDLE,
    SMALL,
}
