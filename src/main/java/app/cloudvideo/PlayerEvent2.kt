/*
 * Defines the player's MVI events as one open base class with nested subtypes. Events without data
 * are singleton objects. Events with a payload are either plain classes, which compare by
 * identity, or data classes, which compare by their fields.
 */
package app.cloudvideo

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.kmp.kmp_clouddrive.video.model.CheckNetWorkFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/**
 * Open rather than sealed, so a when over its subtypes cannot be checked for exhaustiveness and
 * needs an else branch, and code elsewhere may add subclasses.
 */
open class PlayerEvent2 : MviEvent {

    /**
     * Each object is one shared instance, so every send of it is the same value, and it can be
     * matched with is or ==.
     */
    object AlphaEvent : PlayerEvent2()
    object BetaEvent : PlayerEvent2()
    object GammaEvent : PlayerEvent2()
    object DeltaEvent : PlayerEvent2()
    object EpsilonEvent : PlayerEvent2()
    object ZetaEvent : PlayerEvent2()
    object EtaEvent : PlayerEvent2()
    object ThetaEvent : PlayerEvent2()

    /**
     * Carries where the network check was asked from, as a CheckNetWorkFrom value.
     */
    class CheckNetWorkEvent(val from: CheckNetWorkFrom) : PlayerEvent2()
    object IotaEvent : PlayerEvent2()
    class KappaEvent(val flag:Boolean = false) : PlayerEvent2()
    object LambdaEvent : PlayerEvent2()


    data class OnShowAnthologyPanelEvent(val show : Boolean) : PlayerEvent()
    /**
     * As a data class, two instances with the same flag are equal and hash alike, unlike plain
     * classes such as ShowMessageEvent.
     */
    data class OnShowVelteFenGuide(val cloudCouponPlay:Boolean) : PlayerEvent2()
    /**
     * The payload is typed Any, so the receiver must check its type before using it.
     */
    data class OnShowVelteFenLoading(val data:Any) : PlayerEvent2()
    data class OnShowMiniMoreDialog(val show:Boolean) : PlayerEvent2()
    //#region 倍速
    /**
     * 显示速度面板
     */
    data class OnShowPlaySpeedDialog(val show:Boolean) : PlayerEvent2()
    //#endregion



    /**
     * 分享弹框
     */
    data class OnShowSharePanel(val show:Boolean) : PlayerEvent2()

    /**
     * A plain class compares by identity, so two events with the same text are still unequal.
     */
    class ShowMessageEvent(val msg:String) : PlayerEvent2()

    object MuEvent : PlayerEvent2()

    /**
     * 显示状态发生变化
     */
    class DisplayStatusEvent(val displayStatus: DisplayStatus) : PlayerEvent2()
    object NuEvent : PlayerEvent2()
    class ScreenOrientationEvent( val orientation: ScreenOrientation) : PlayerEvent2()
    class GestureActionEvent(val action: GestureAction) : PlayerEvent2()
    object XiEvent : PlayerEvent2()
    object OmicronEvent : PlayerEvent2()
    object PiEvent : PlayerEvent2()
    object RhoEvent : PlayerEvent2()
    object SigmaEvent : PlayerEvent2()
    object TauEvent : PlayerEvent2()
    object UpsilonEvent : PlayerEvent2()

    /**
     * Page events as their handlers name them (SeriesVideoPageUiActions, SeriesVideoPageUiEvents,
     * FloatingActionRegistration) and their senders send them.
     */
    class ExitPlayerEvent(val flag: Boolean = false) : PlayerEvent2()
    object CloseEvent : PlayerEvent2()
    object AutoPlayNextEvent : PlayerEvent2()
    object StopLoadingEvent : PlayerEvent2()
    object ShowSubtitlePanelEvent : PlayerEvent2()
    object ShowMorePanelEvent : PlayerEvent2()
    object ShowSpeedPanelEvent : PlayerEvent2()
    object ShowAudioTrackPanelEvent : PlayerEvent2()
    object ShowResolutionPanelEvent : PlayerEvent2()
    object ShowCastPanelEvent : PlayerEvent2()
    object ShowSettingPanelEvent : PlayerEvent2()
    object UpdateUserInputEvent : PlayerEvent2()
    object RefreshFloatWindowEvent : PlayerEvent2()
    object HideSVipGuideEvent : PlayerEvent2()
    object PlayingVideoChanged : PlayerEvent2()
    object OpenAiEntry : PlayerEvent2()
    object OnBackClick : PlayerEvent2()
    object DisableFloatingEvent : PlayerEvent2()
    object HideFloatingEvent : PlayerEvent2()
    object ResumeFloatingEvent : PlayerEvent2()
    /**
     * These floating-window events carry no data, so whatever they act on comes from the
     * receiver's own state.
     */
    object PauseForFloatEvent : PlayerEvent2()
    object RestoreFullScreenEvent : PlayerEvent2()
    /** The full-screen button of the status-bar little window on a cloud series page. */
    object FullscreenClickEvent : PlayerEvent2()

    /**
     * 更新当前全屏播放器底部栏提示
     */
    data class UpdateCurFullPlayerBottomBarTips(val tipsData: Any, val useCmsData: Boolean) : PlayerEvent2()
}
