/*
 * Vertical-swipe gesture modes, each with an int code, description text and title.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class DownUpScrollWay(
  val value: Int,
  val text: String,
  val title: String
) {
  VolumeLight(
    0,
    "左侧上下滑调节亮度，右侧上下滑调节音量",
    "调节亮度和音量"
  ),
  ChangeVideo(1, "中间上下滑切换视频", "切换视频");
}
