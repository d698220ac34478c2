/*
 * The two display states of the correction loading screen: in progress, or timed out.
 */
package com.alrivik.feature.study.result.study.correct.loading

enum class CorrectLoadingState {
    LOADING,
    TIMEOUT,
}
