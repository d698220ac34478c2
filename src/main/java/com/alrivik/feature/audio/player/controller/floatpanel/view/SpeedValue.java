package com.alrivik.feature.audio.player.controller.floatpanel.view;

/**
 * 播放速度选项: 数值, 文案, 拖动条位置
 *
 */
public class SpeedValue {
    public String mLabel;  //文案显示
    public float mValue;   //数值
    /**
     * Expected within 0..1; it is multiplied by the track width to get the thumb position.
     */
    public float mProgress;// 拖动条位置 0-1f

    public SpeedValue(float value, String label, float progress){
        mLabel = label;
        mValue = value;
        mProgress = progress;
    }
}
