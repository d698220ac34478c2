/*
 * Names where an applied resolution came from: default, manual, automatic or trial switch.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class ResolutionApplyFrom(from: String, desc: String) {
    DEFAULT("NONE", "初始化时应用默认画质"), SWITCH(
        "SWITCH", "用户手动切换"
    ),
    AUTO("AUTO", "自动应用画质，播放列表时切换自动应用上次播放画质"), TRAIL_SWITCH("TRAIL", "画质试看切换"),
}
