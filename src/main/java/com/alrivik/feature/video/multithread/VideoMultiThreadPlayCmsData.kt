/*
 * Holds CMS switches and limits for multi-threaded video playback: the main switch, toolbox entry,
 * buffering tips, guide dialog, and the free and run-out guides with their texts, periods and show
 * counts. Each string switch counts as on only when it is exactly "1", so the empty defaults mean
 * off and "0" is off.
 */
package com.alrivik.feature.video.multithread

import androidx.annotation.Keep

import com.uc.sdk.cms.data.BaseCMSBizData

import java.io.File

@Keep
class VideoMultiThreadPlayCmsData : BaseCMSBizData() {
    var enable = ""

    /**
     * Default content types; CMS can replace the list.
     */
    var typeList: List<String> = listOf(
        "DY",
        "KY",
        "Default",
        "Unknown",
    )

    // 多线程播放工具箱是否有入口
    var toolboxEnable = ""

    // 多线程播放缓冲是否触发强提示
    var bufferTipsEnable = "0"

    var blockBufferStrongTips = ""

    // 多线程播放缓冲提示文案
    var bufferTipsText = ""

    // 多线程开启指引是否有入口
    var guideEnable = ""

    var taskCount = 5

    var maxAccRate = 0.9f

    var minAccRate = 0.7f

    // 提示弹窗展示天数
    var guideDays = 1

    // 提示弹窗展示总次数
    var guideTimes = 10

    //弹窗背景图
    var guideDialogImage = ""

    //弹窗头部文字图片
    var guideDialogHeaderImage = ""

    //权益数据请求url
    var requestRightsUrl = ""

    //权益校验url
    var checkRightsUrl = ""

    // 策略引导开关
    var freeGuideEnable = "0"

    // 策略引导内容
    var freeGuideText: String = ""

    // 策略引导间隔周期
    var freeGuidePeriod = 1

    // 策略引导展示次数
    var freeGuideTimes = 1


    // 策略耗尽引导开关
    var runOutGuideEnable = "0"

    // 策略耗尽引导内容
    var runOutGuideText = ""

    // 策略耗尽引导间隔周期
    var runOutGuidePeriod = 1

    // 策略耗尽引导展示次数
    var runOutGuideTimes = 1

    val isEnable: Boolean
        get() = "1" == enable

    /**
     * Both the main switch and an exact, case-sensitive match in typeList are needed.
     */
    fun isContentTypeEnable(type: String): Boolean {
        return isEnable && typeList.contains(type)
    }

    val isGuideEnable: Boolean
        get() = "1" == guideEnable

    val isToolboxEnable: Boolean
        get() = "1" == toolboxEnable

    val isBufferTipsEnable: Boolean
        get() = "1" == bufferTipsEnable

    val isFreeGuideEnable: Boolean
        get() = "1" == freeGuideEnable

    val isRunOutGuideEnable: Boolean
        get() = "1" == runOutGuideEnable

    val isBlockBufferStrongTips: Boolean
        get() = "1" == blockBufferStrongTips

    /**
     * Any exception during the file check is swallowed and reported as false.
     */
    val isGuideDialogImageExists: Boolean
        get() {
            return try {
                File(guideDialogImage).exists()
            } catch (ignore: Exception) { false }
        }
}
