/*
 * A plain enum of item display states, with no data or behaviour attached.
 */
package com.alrivik.feature.study.result.study.correct.homework.itemview

/**
 * 批改项展示状态：批改中、正确、错误、讲解
 */
enum class CorrectItemViewState {
    CORRECTING,
    CORRECT_RIGHT,
    CORRECT_WRONG,
    CORRECT_EXPLAINING,
}
