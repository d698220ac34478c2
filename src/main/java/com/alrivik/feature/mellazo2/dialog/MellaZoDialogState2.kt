/*
 * Lists the panel's lifecycle states as singletons: Initial, and a before state and an after state
 * for both showing and dismissing.
 */
package com.alrivik.feature.mellazo2.dialog

/**
 * AiPic面板状态
 */
sealed class MellaZoDialogState2 {
    data object Initial : MellaZoDialogState2()
    data object ShowBefore : MellaZoDialogState2()
    data object Shown : MellaZoDialogState2()
    data object DismissBefore : MellaZoDialogState2()
    data object Dismissed : MellaZoDialogState2()
}
