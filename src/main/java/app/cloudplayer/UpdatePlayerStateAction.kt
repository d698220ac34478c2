/*
 * Merges a partial update into the cloud player page state. Each constructor argument left null
 * keeps the matching value from the incoming state, and each non-null argument replaces it. The
 * reducer resolves every field this way and then builds the result with one data-class copy, so
 * state fields without a matching argument pass through unchanged.
 */
package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.GlobalPlaySettingState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.StatusBarState
import app.logging2.AppLogger

/**
 * Null means "keep the old value", so this action cannot set any of these fields to null. Callers
 * pass only what changes: UpdatePlayerStateAction(phoneScreenLock = true) alters phoneScreenLock
 * and nothing else.
 */
class UpdatePlayerStateAction(
    private val loadState: LoadState? = null,
    private val playTabListState: PlayTabListState? = null,
    private val sceneData: SceneData? = null,
    private val displayStatus: DisplayStatus? = null,
    private val lastDisplayStatus: DisplayStatus? = null,
    private val statusBarState: StatusBarState? = null,
    private val screenOrientation: ScreenOrientation? = null,
    private val memberType: String? = null,
    private val entry: String? = null,
    private val hasShowNuGuide: Boolean? = null,
    private val globalPlaySettingState: GlobalPlaySettingState? = null,
    private val showVelteFenLoadingPortraitCount:Int? =null,
    private val showStartPlayResolutionTipCount:Int? =null,
    private val pageScrollState: Int? = null,
    private val subType: Int? = null,
    private val cloudGuest: Int? = null,
    private val phoneScreenLock: Boolean? = null,
    private val playWay: Int? = null,
    private val longPressPlaySpeed: PlaySpeed? = null,
    private val pausePlayWay :PausePlayWay? =null,
    private val downUpScroll:DownUpScrollWay? =null,
    private val forwardStepValue:Int? =null,
    private val extendPanelVisible: Boolean? = null
):MviReducer<CloudPlayerPageState> {
    /**
     * Example: with playWay = 2 supplied and every other argument null, the result equals the old
     * state except that playWay is 2.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val oldState = state as CloudPlayerPageState
        // When the current play list is empty, a warning is logged with the stack trace of a fresh
        // Throwable, which records the call path that dispatched this update. The update is still
        // applied.
        if (oldState.playTabListState.currentPlayList.playList.isEmpty()) {
            AppLogger.warn("jdoe", "UpdatePlayerStateReducerAction ${AppLogger.getStackTraceString(Throwable())} ")
        }
        // Each local shadows the constructor property of the same name. The elvis operator falls
        // back to the old state's value only when the argument is null.
        val loadState = loadState ?: oldState.loadState
        val playTabListState = playTabListState ?: oldState.playTabListState
        val sceneData = sceneData ?: oldState.sceneData
        val entry = entry ?: oldState.entry
        val displayStatus = displayStatus ?: oldState.displayStatus
        val lastDisplayStatus = lastDisplayStatus ?: oldState.lastDisplayStatus
        val statusBarState = statusBarState ?: oldState.statusBarState
        val screenOrientation = screenOrientation ?: oldState.screenOrientation
        val memberType = memberType ?: oldState.memberType
        // A supplied false still overrides a stored true, because only null falls through to the
        // old value.
        val hasShowNuGuide = hasShowNuGuide ?: oldState.hasShowNuGuide
        val globalPlaySettingState = globalPlaySettingState ?: oldState.globalPlaySettingState
        // Passing 0 resets the count to 0 rather than keeping the old count, because only null
        // falls through.
        val showVelteFenLoadingPortraitCount = showVelteFenLoadingPortraitCount ?: oldState.showVelteFenLoadingPortraitCount
        val showStartPlayResolutionTipCount = showStartPlayResolutionTipCount ?: oldState.showStartPlayResolutionTipCount
        val pageScrollState = pageScrollState ?: oldState.pageScrollState
        // The argument called subType is stored in the state's bSubType field.
        val subType = subType ?: oldState.bSubType
        val cloudGuest = cloudGuest ?: oldState.cloudGuest
        val phoneScreenLock = phoneScreenLock ?: oldState.phoneScreenLock
        val playWay =playWay?:oldState.playWay
        val longPressPlaySpeed = longPressPlaySpeed?:oldState.longPressPlaySpeed
        val pausePlayWay =pausePlayWay?:oldState.pausePlayWay
        val downUpScroll =downUpScroll?:oldState.downUpScroll
        val forwardStepValue =forwardStepValue?:oldState.forwardStepValue
        val extendPanelVisible = extendPanelVisible ?: oldState.extendPanelVisible
        // copy returns a new state instance that carries these resolved values, and the incoming
        // state object is not changed.
        return oldState.copy(
            playTabListState=playTabListState,
            loadState = loadState,
            bSubType = subType,
            entry = entry,
            sceneData = sceneData,
            globalPlaySettingState = globalPlaySettingState,
            displayStatus = displayStatus,
            lastDisplayStatus = lastDisplayStatus,
            statusBarState = statusBarState,
            screenOrientation = screenOrientation,
            memberType = memberType,
            hasShowNuGuide = hasShowNuGuide,
            showVelteFenLoadingPortraitCount = showVelteFenLoadingPortraitCount,
            showStartPlayResolutionTipCount = showStartPlayResolutionTipCount,
            pageScrollState =pageScrollState,
            cloudGuest = cloudGuest,
            phoneScreenLock = phoneScreenLock,
            playWay = playWay,
            longPressPlaySpeed=longPressPlaySpeed,
            pausePlayWay = pausePlayWay,
            downUpScroll = downUpScroll,
            forwardStepValue = forwardStepValue,
            extendPanelVisible = extendPanelVisible
        )
    }
}
