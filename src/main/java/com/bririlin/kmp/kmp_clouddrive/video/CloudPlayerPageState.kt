/*
 * Holds an immutable snapshot of a cloud-drive video player page. It groups the page's
 * identifiers, load state, current, initial and previous display status, orientation, subtitle and
 * global play settings, and the user's gesture and playback preferences. As a data class it is
 * changed by copying into a new instance. A few flags are derived from stored fields each time
 * they are read.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.BType
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.MemberType
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.StatusBarState

/**
 * Only playTabListState has no default, so every construction must supply it. All other fields
 * fall back to defaults, such as bModule 8, forwardStepValue 10 and longPressPlaySpeed SPEED_300.
 */
data class CloudPlayerPageState(
    val pageId: String = "",
    val playTabListState: PlayTabListState,
    val loadState: LoadState = LoadState.IDLE,
    val bType: Int = BType.CLOUD_DRIVE,
    val bSubType: Int? = BSubType.CLOUD_DRIVE_VIDEO_PLAYER,
    val bModule: Int = 8,
    val pageUrl: String? = null,
    val entry: String? = null,
    val sceneData: SceneData? = null,
    val nameSpace: Int? = null,
    val globalPlaySettingState: GlobalPlaySettingState = GlobalPlaySettingState(),
    val initDisplayStatus: DisplayStatus = DisplayStatus.FullScreen(),
    val displayStatus: DisplayStatus = DisplayStatus.FullScreen(),
    val lastDisplayStatus: DisplayStatus = DisplayStatus.FullScreen(),
    val statusBarState: StatusBarState? = null,
    val screenOrientation: ScreenOrientation = ScreenOrientation.PORTRAIT,
    val memberType: String = MemberType.NORMAL,
    val subtitleState: GlobalSubtitleState = GlobalSubtitleState(),
    val kuYing: Boolean = false,
    val hasShowNuGuide: Boolean = false,
    val showVelteFenLoadingPortraitCount: Int = 0,
    val showStartPlayResolutionTipCount: Int = 0,
    val pageScrollState: Int = 0,
    // 云游客
    val cloudGuest: Int = 0,
    // 屏幕锁按钮，默认未锁定
    val phoneScreenLock: Boolean = false,
    // 播放手势
    val playWay: Int = 0,
    // 长按快进倍速
    val longPressPlaySpeed: PlaySpeed = PlaySpeed.SPEED_300,
    // 暂停播放的方式
    val pausePlayWay: PausePlayWay = PausePlayWay.DoubleTap,
    // 上下滑动切换
    val downUpScroll: DownUpScrollWay = DownUpScrollWay.ChangeVideo,
    // 前进步长
    val forwardStepValue: Int = 10,
    // Whether the page's extend panel layer is open (SeriesVideoPage.updateExtendPanelVisible).
    val extendPanelVisible: Boolean = false
) {
    // These body properties are outside the constructor, so the generated equals, hashCode, copy
    // and toString ignore them. isCloudGuest is true only when cloudGuest is exactly 1, so the
    // default 0 or a value like 2 gives false.
    val isCloudGuest get() = cloudGuest == 1
    // bSubType is nullable, and a null subtype matches neither constant, so this flag and
    // isFromGroupPreview are both false in that case.
    val isFromCloudSeries get() = bSubType == BSubType.CLOUD_DRIVE_SERIES_PLAYER
    val isFromGroupPreview get() = bSubType == BSubType.CLOUD_DRIVE_VIDEO_PREVIEW
}
