/*
 * Holds two composition scene-type codes, playback 0 and transcode 1, which LLVOComposition also
 * declares with the same values.
 */
package com.renvino.media.constant;

public class CompositionConstant
{
    //合成应用场景类型: 播放场景
    public static final int COMPOSITION_APPLY_PLAYBACK_SCENE_TYPE = 0x0000;
    //合成应用场景类型: 转码场景
    public static final int COMPOSITION_APPLY_TRANSCODE_SCENE_TYPE = 0x0001;
}
