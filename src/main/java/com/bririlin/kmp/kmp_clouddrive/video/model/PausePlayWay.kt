package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Ways to pause playback, each with an integer code and display label.
 */
enum class PausePlayWay(val value:Int, val text:String) {
    SingleTap(0,"单击屏幕"), //单击屏幕
    DoubleTap(1,"双击屏幕"); //双击屏幕
}
