package cloudvideo

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent

/**
 * One-off events a cloud video player page sends through its page store's effect flow (sendEffect), telling what
 * happened on the page.
 */
sealed class PageEvent : MviEvent {
    /** The user left the player for another page (the subtitle import page). */
    object OnLeavePlayer : PageEvent()

    /** The user came back to the player from that page. */
    object OnReturnToPlayer : PageEvent()

    /** Full screen should end; fromUser is true when a user action asked for it. */
    data class ExitFullScreen(val fromUser: Boolean) : PageEvent()

    /** The custom paging-gesture entry of the full-screen panel was tapped. */
    object ChangePagingGesture : PageEvent()

    /** An SVIP quality entry (high quality / Dolby Vision) of the full-screen panel was tapped. */
    object OnSvipQualityClick : PageEvent()
}
