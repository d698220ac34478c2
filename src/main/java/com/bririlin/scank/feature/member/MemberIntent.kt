/*
 * Defines the MVI events for the member screen; only ShowToast carries data, its toast type.
 */
package com.bririlin.scank.feature.member

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent

sealed class MemberIntent : MviEvent {

    object Dismiss : MemberIntent()
    object Retry : MemberIntent()
    object Purchase : MemberIntent()
    class ShowToast(val type: MemberToastTyoe) : MemberIntent()
}
