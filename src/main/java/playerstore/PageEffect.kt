package playerstore

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/**
 * One-off events a player page sends through its page store's effect flow; the page collects them
 * and opens the panel, changes orientation or display status, or goes back.
 */
sealed class PageEffect : MviEvent {
    /** Back was asked for; fromUser is true when the user pressed the back control. */
    data class OnBackPressed(val fromUser: Boolean) : PageEffect()

    /** The display status should change to the given one (after any permission request). */
    data class DisplayStatusEvent(val displayStatus: DisplayStatus) : PageEffect()

    /** The screen should turn to the given orientation. */
    data class ScreenOrientationEvent(val orientation: ScreenOrientation) : PageEffect()

    /** Shows or hides the anthology (episode list) panel. */
    data class OnShowAnthologyPanelEvent(val show: Boolean) : PageEffect()

    object ShowSubtitlePanel : PageEffect()
    object ShowMorePanel : PageEffect()
    object ShowSpeedUpPanel : PageEffect()
    object ShowAudioTrackPanel : PageEffect()
    object ShowResolutionPanel : PageEffect()
    object ShowCloudAiPanel : PageEffect()
    object ShowSetAnchorPanel : PageEffect()

    /** The float-audio window of a series page was tapped; the series page decides what follows. */
    object FloatAudioTap : PageEffect()
}
