/*
 * A sealed set of player display modes, where each subclass carries its own options such as
 * orientation. checkPermission defaults to true. Only FloatLittle and FloatMini pass their own
 * permission flag up to it, so FullScreen, SeriesPlay, Cast and FloatAudio always report true.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

sealed class DisplayStatus(val checkPermission: Boolean = true) {
    /**
     * 全屏
     */
    class FullScreen(val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT) : DisplayStatus()

    /**
     * 短剧播放
     */
    class SeriesPlay(val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT) : DisplayStatus()


    /**
     * 小浮窗
     */
    class FloatLittle(
        val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT,
        val permission: Boolean = true
    ) : DisplayStatus(permission)

    /**
     * 大浮窗
     */
    class FloatMini(val permission: Boolean = true) : DisplayStatus(permission)

    /**
     * 投屏
     */
    class Cast : DisplayStatus()

    /**
     * 浮窗播音
     */
    class FloatAudio(val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT) : DisplayStatus()
}
