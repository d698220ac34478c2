/*
 * String keys naming colour-vision modes: original colour, plus red, blue-yellow and green
 * weakness.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object ColourWeakness {
    /**
     * 原色
     */
    const val original: String = "original"
    /**
     * 红色弱视
     */
    const val red: String = "red"
    /**
     * 蓝黄色弱视
     */
    const val blue_yellow: String = "blue_yellow"
    /**
     * 绿色弱视
     */
    const val green: String = "green"
}
