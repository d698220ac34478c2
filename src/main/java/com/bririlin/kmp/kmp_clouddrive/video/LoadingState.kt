/*
 * Flags whether a load is running; IDEAL, not LOADING, is the default in AnthologyPanelState.
 */
package com.bririlin.kmp.kmp_clouddrive.video

enum class LoadingState {
    LOADING,
    IDEAL,
}
