package app.cloudvideo

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

import com.bririlin.kmp.base.kmp_base.mvi.MviBase
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent

/**
 * 播放器业务事件
 */
sealed class PlayerEvent : MviEvent {
    /** 跳转到指定播放位置（秒） */
    class SeekTo(val position: Int) : PlayerEvent()
    /** 暂停播放 */
    object Pause : PlayerEvent()
    /** 开始/继续播放 */
    object Play : PlayerEvent()

    /** 停止播放 */
    object Stop : PlayerEvent()
    /** 重新播放 */
    object Replay : PlayerEvent()
    /** 重试播放 */
    object Retry : PlayerEvent()
    /** 关闭播放器 */
    object Dismiss : PlayerEvent()

    /** 设置播放器加载状态 */
    class SetLoading(val loading: Boolean) : PlayerEvent()
    /** 返回按键 */
    object Back : PlayerEvent()
    /** 显示手势引导 */
    class ShowGestureGuide(val status: GestureGuideStatus, val autoHide: Boolean = false) : PlayerEvent()
    /** 音效切换成功 */
    data class OnAudioEffectSwitchSuccess(val audioEffect: AudioEffect) : PlayerEvent()
    /** 重置 */
    object Reset : PlayerEvent()
    /** 云端播放引导结束 */
    data class OnVelteFenGuideDismiss(val startPlay: Boolean, val animationDuration: Long? = null) : PlayerEvent()
    /** 展示播放器设置面板 */
    object ShowSettings : PlayerEvent()
    /** 刷新播放器 */
    object Refresh : PlayerEvent()
    /** 杜比动画播放完成 */
    data class OnDolbyAnimationEnd(val isVision: Boolean) : PlayerEvent()
    /** 隐藏播放器 UI */
    object Hide : PlayerEvent()
    /** 展示播放器 UI */
    object Show : PlayerEvent()
    /** 清晰度切换成功 */
    data class OnResolutionSwitchSuccess(val resolution: Resolution) : PlayerEvent()
    /** 进度条拖拽结束 */
    data class OnSeekEnd(val forcePreciseSeek : Boolean = false) : PlayerEvent()
    /** 准备播放 */
    object Prepare : PlayerEvent()
    /** 播放结束 */
    object Complete : PlayerEvent()
    /** 播放器错误 */
    object PlayError : PlayerEvent()
    /** 播放器空闲 */
    object Idle : PlayerEvent()
    /**
     * 支付弹窗事件
     *
     * @param scene 支付弹窗场景
     * @param extra 支付弹窗相关参数
     * @param finishAction 完成回调
     * @param runnable 回调
     */
    data class OnShowPayDialog internal constructor(
        val scene: ShowPayDialogScene? = null,
        val extra: Any? = null,
        val finishAction: MviBase<CloudPlayerItemState>? = null,
        val runnable: Runnable? = null
    ) : PlayerEvent()
    /** 显示倍速面板 */
    data class OnShowPlaySpeedPanel(val show: Boolean) : PlayerEvent()
    /**
     * 显示一段 Toast 文本提醒
     */

    data class OnShowToast(val msg: String) : PlayerEvent()
    /** 显示 Toast 提示视图 */
    data class OnShowToastHintView(val scene: ShowToastHintViewScene) : PlayerEvent()
    /** 显示/隐藏 Wifi 提示*/
    data class OnShowWifiTipViewEvent(val show: Boolean) : PlayerEvent()
    /** 更新播放速度视图 */
    data class OnUpdatePlaySpeedViewEvent(val playSpeed: PlaySpeed) : PlayerEvent()
    /** 退出全屏 */
    object ExitFullscreen : PlayerEvent()
    /**
     * 请求显示AI清晰度切换动画
     * @param resolution 目标AI清晰度
     */
    data class RequestApplyAIResolutionAnimation(val resolution: Resolution) : PlayerEvent()
    /**
     * 请求应用AI清晰度（无动画，直接应用）
     * @param resolution 目标AI清晰度
     */
    data class RequestApplyAIResolutionWithoutAnimation(val resolution: Resolution) : PlayerEvent()
    /**
     * 请求显示杜比/Vision切换动画
     * @param isVision true表示Vision动画，false表示Dolby动画
     */
    data class RequestApplyDolbyAnimation(val isVision: Boolean) : PlayerEvent()
    /**
     * This is a singleton with no payload, so every request is the same instance and carries no
     * detail about which action is wanted.
     */
    object RequestPlayerAction : PlayerEvent()
    /** 请求更新播放状态 */
    data class RequestUpdatePlayStatus(val playActionStatus: PlayActionStatus) : PlayerEvent()
    /** 播放器手势事件 */
    class ItemGestureEvent(val action: ItemGestureAction, val displayStatus: DisplayStatus) : PlayerEvent()
    /** 设置 Apollo 参数 */
    data class SetApolloOption(val key: String, val value: String, val any : Any? = null, val finishAction: MviBase<CloudPlayerItemState>? = null) : PlayerEvent()

    /** 关闭后台播放，所有实例彼此相等 */
    class DisableBackgroundPlay : PlayerEvent() {
        // Any two DisableBackgroundPlay instances compare equal even though this is a plain class,
        // not an object, so code that dedupes or compares events treats every instance as the same
        // event.
        override fun equals(other: Any?): Boolean = other is DisableBackgroundPlay

        // The hash is a constant so it stays consistent with equals above: every instance is
        // equal, so every instance must hash the same.
        override fun hashCode(): Int = 1237

        // The text names a background-play setter with enable=false rather than the class name, so
        // logs show this event under that name.
        override fun toString(): String = "SetBackgroundPlayEnable(enable=false)"
    }
    /**
     * Minimize and Maximize are separate singletons with no state, so the receiver decides what
     * each means for the current display state.
     */
    object Minimize : PlayerEvent()

    object Maximize : PlayerEvent()

    /**
     * Lock and Unlock are separate events rather than one toggle, so repeating either one does not
     * flip the state back.
     */
    object Lock : PlayerEvent()

    object Unlock : PlayerEvent()

    /** The resolution panel was dismissed: playback pauses and the resolution tips show. */
    object Lock2 : PlayerEvent()

    /** The set-anchor (skip intro/outro) panel is about to show. */
    object OnSetAnchorPanelShow : PlayerEvent()

    /** AI full screen (black-margin removal) was switched on for this item. */
    object StartAiFullScreen : PlayerEvent()

    /** AI full screen was switched off for this item. */
    object StopAiFullScreen : PlayerEvent()

    /**
     * The position is an Int like SeekTo, which is documented in seconds; nothing here says what
     * unit this one uses.
     */
    data class ShowProgressRecoveryTips(val pos : Int) : PlayerEvent()

    object Rotate : PlayerEvent()

    object Share : PlayerEvent()

    object Mirror : PlayerEvent()

    object Cast : PlayerEvent()

    /** 设置屏幕亮度 */
    class SetBrightness(val level: Int) : PlayerEvent()

    /**
     * Unlike Lock and Unlock, danmaku uses a single toggle, so sending it twice returns to the
     * starting state.
     */
    object ToggleDanmaku : PlayerEvent()

    /**
     * The title is passed through as given; an empty string is not rejected here.
     */
    class ShowTitle(val title: String) : PlayerEvent()
    object HideTitle : PlayerEvent()

    /** 设置播放器进度 */
    class SetProgress(val progress: Int) : PlayerEvent()

    /**
     * The extras map may be null, so handlers must cope with both a null map and an empty one.
     */
    class ShowSubtitles(val arg1: String, val extras : Map<String,String>?) : PlayerEvent()

    /**
     * 切换清晰度播放
     *
     * @param resolution 目标清晰度
     * @param showSuccessToast 是否显示切换成功提示
     */
    data class SwitchResolutionPlay(
        val resolution: Resolution,
        val showSuccessToast: Boolean
    ) : PlayerEvent()

    /**
     * These are payload-free singletons, so every instance of one compares equal by identity.
     */
    object Snapshot : PlayerEvent()
    object Record : PlayerEvent()
    object Subscribe : PlayerEvent()
    object Favorite : PlayerEvent()
}
