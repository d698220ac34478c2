/*
 * Integer ids for setting types: video ids are 1002 to 1005, the picture transition is 2002 and
 * audio volume is 5001.
 */
package com.renvino.media;

public class LLVOInstructionSettingConst {
    // 调色的id
    public static int LVTSettingVideoLookupType = 1002;
    // 文字的id
    public static int LVTSettingVideoText = 1003;
    // 变速功能的id
    public static int LVTSettingVideoRate = 1004;
    // 画中画
    public static int LVTSettingVideoPic = 1005;

    public static int LVTSettingAudioVolumeType = 5001;

    public static int LVTSettingPicTransitionType = 2002;
}
