package com.renvino.media.bean;

/**
 * 图文合成--图片动画配置数据bean
 */
public class PicAnimationBean {
    /**
     * Plain data holder with no validation; every field may be null or zero until the caller sets
     * it.
     */
    public String videoPath;//视频路径
    public String mp3Path;//音频路径
    public String imageProtocol;//静态图数据protocol
    public String animProtocol;//动态图数据protocol
    public String maskPath;//视频遮罩图路径
    public long duration;//截取时长
}
