package com.alrivik.feature.video.player.resolution;

/**
 * 用户应用画质的途径
 */
public enum ResolutionApplyFrom {
    /**
     * The codes and descriptions are passed in but not stored, so nothing can read them back from
     * the constant.
     */
    DEFAULT("NONE", "初始化时应用默认画质"),
    SWITCH("SWITCH", "用户手动切换"),
    AUTO("AUTO", "自动应用画质，播放列表时切换自动应用上次播放画质"),
    TRAIL_SWITCH("TRAIL", "画质试看切换"),
    ;

    ResolutionApplyFrom(String code, String desc) {

    }
}
